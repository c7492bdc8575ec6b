/*
 * Dialog button listener that ignores clicks. Its constructor receives the accept-coin task and
 * holds on to nothing.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.Chat2Ac;

public class NoopChat2AcceptCoinClick implements DialogInterface.OnClickListener {
    public NoopChat2AcceptCoinClick(Chat2Ac.AcceptCoinTask task) {
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
    }
}
