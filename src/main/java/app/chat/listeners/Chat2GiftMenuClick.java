/*
 * Forwards menu clicks to the static Chat2Ac.showGiftDialog, passing the chat activity it was
 * built with.
 */
package app.chat.listeners;

import android.view.View;

import kr.fendalia.chat.activi.Chat2Ac;

/**
 * Opens the gift dialog through Chat2Ac.showGiftDialog; the view is not used.
 */
public class Chat2GiftMenuClick implements View.OnClickListener {

    public final Chat2Ac activity;

    public Chat2GiftMenuClick(Chat2Ac activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Chat2Ac.showGiftDialog(activity);
    }
}
