/*
 * A click handler with an empty body, so attaching it changes nothing beyond marking the field
 * clickable.
 */
package app.chat.listeners;

import android.view.View;

import kr.fendalia.chat.activi.Chat2Ac;

/**
 * Click on the gift amount field does nothing more than the field itself; the amount is typed
 * or set with the amount buttons.
 */
public class GiftTextClickListener implements View.OnClickListener {
    public GiftTextClickListener(Chat2Ac parent) {
    }
    @Override
    public void onClick(View v) {
    }
}
