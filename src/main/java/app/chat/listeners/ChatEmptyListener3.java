/*
 * Dialog click handler with an empty body; the chat activity passed to the constructor is not
 * kept.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.Chat2Ac;

public class ChatEmptyListener3 implements DialogInterface.OnClickListener {

    public ChatEmptyListener3(Chat2Ac activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
