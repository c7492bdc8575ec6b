package app.chat.listeners;

import android.view.View;
import android.widget.EditText;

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
        int point = text.length() == 0 ? 0 : Integer.parseInt(text);
        input.setText(String.valueOf(point + 100));
        input.setSelection(input.length());
    }
}
