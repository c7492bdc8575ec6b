/*
 * Quick-amount button for the gift dialog. It reads the amount field, adds 100 and writes the
 * result back with the cursor at the end.
 */
package app.chat.listeners;

import android.view.View;
import android.widget.EditText;

import java.math.BigInteger;

import kr.fendalia.chat.activi.Chat2Ac;

/**
 * Adds 100 points to the gift amount.
 */
public class GiftBaekClickListener implements View.OnClickListener {
    private final EditText input;
    public GiftBaekClickListener(Chat2Ac parent, EditText editText) {
        input = editText;
    }
    @Override
    public void onClick(View v) {
        String text = input.getText().toString().trim();
        // BigInteger keeps long inputs from overflowing. Blank or whitespace-only text counts as
        // 0, so the first press gives 100. Any non-digit text makes the BigInteger constructor
        // throw NumberFormatException.
        BigInteger point = text.length() == 0 ? BigInteger.ZERO : new BigInteger(text);
        input.setText(point.add(BigInteger.valueOf(100)).toString());
        // Moves the cursor after the new digits, for example after "1100" when the field held
        // 1000.
        input.setSelection(input.length());
    }
}
