/*
 * Dialog click handler with an empty body; the gift task passed to the constructor is not kept.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.Chat2Ac;

public class ChatEmptyListener implements DialogInterface.OnClickListener {

    public ChatEmptyListener(Chat2Ac.SendGiftTask owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
