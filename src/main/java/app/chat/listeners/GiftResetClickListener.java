/*
 * Reset button of the gift dialog; it empties the amount field, which the amount buttons then read
 * as 0 on their next press.
 */
package app.chat.listeners;

import android.view.View;
import android.widget.EditText;

import kr.fendalia.chat.activi.Chat2Ac;

/**
 * Clears the gift amount.
 */
public class GiftResetClickListener implements View.OnClickListener {
    private final EditText input;
    public GiftResetClickListener(Chat2Ac parent, EditText editText) {
        input = editText;
    }
    @Override
    public void onClick(View v) {
        input.setText("");
    }
}
