/*
 * Dialog button listener with an empty click handler. The friend toggle task passed in is
 * discarded.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.Chat2Ac;

public class NoopChat2FriendClick implements DialogInterface.OnClickListener {
    public NoopChat2FriendClick(Chat2Ac.ToggleFriendTask task) {
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
    }
}
