/*
 * Click handler that dismisses the chat activity's popup dialog when one is set. The field still
 * points at that dialog afterwards.
 */
package app.chat.listeners;

import android.view.View;

import kr.fendalia.chat.activi.Chat2Ac;

public class Chat2DismissDialogAltClick implements View.OnClickListener {
    private final Chat2Ac chat;
    public Chat2DismissDialogAltClick(Chat2Ac parent) { chat = parent; }
    @Override
    public void onClick(View v) {
        if (chat.popupDialog != null) chat.popupDialog.dismiss();
    }
}
