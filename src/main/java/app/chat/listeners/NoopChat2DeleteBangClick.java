/*
 * Dialog button listener that does nothing on click. Its constructor takes the DeleteBang task
 * without keeping it.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.Chat2Ac;

public class NoopChat2DeleteBangClick implements DialogInterface.OnClickListener {
    public NoopChat2DeleteBangClick(Chat2Ac.DeleteBangTask task) {
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
    }
}
