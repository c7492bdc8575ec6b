/*
 * Dialog button listener that ignores its click. Its constructor accepts the gift task and stores
 * nothing.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.Chat2Ac;

public class NoopChat2GiftClick implements DialogInterface.OnClickListener {
    public NoopChat2GiftClick(Chat2Ac.SendGiftTask task) {
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
    }
}
