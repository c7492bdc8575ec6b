package app.chat.listeners;

import android.view.View;
import android.widget.EditText;

import kr.fendalia.chat.activi.Chat2Ac;

/**
 * Adds 1,000 points to the gift amount.
 */
public class GiftChonClickListener implements View.OnClickListener {
    private final EditText input;
    public GiftChonClickListener(Chat2Ac parent, EditText editText) {
        input = editText;
    }
    @Override
    public void onClick(View v) {
        String text = input.getText().toString().trim();
        int point = text.length() == 0 ? 0 : Integer.parseInt(text);
        input.setText(String.valueOf(point + 1000));
        input.setSelection(input.length());
    }
}
