/*
 * Dialog button listener with no click behavior. The block toggle task passed in is not stored.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.Chat2Ac;

public class NoopChat2BlockClick implements DialogInterface.OnClickListener {
    public NoopChat2BlockClick(Chat2Ac.ToggleBlockTask task) {
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
    }
}
