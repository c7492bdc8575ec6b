/*
 * Dialog click handler with an empty body; the send-message task passed to the constructor is not
 * kept.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.Chat2Ac;

public class ChatEmptyListener2 implements DialogInterface.OnClickListener {

    public ChatEmptyListener2(Chat2Ac.SendMessageTask task) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
