package app.chat.ui;

import android.view.View;
import android.widget.EditText;

/**
 * Sets the UserRowsFragment report type to "D" and hides the free-text input for this fixed choice.
 */
public class SetWriteStateDHideClick implements View.OnClickListener {
    public final UserRowsFragment writer;
    public final EditText input;

    public SetWriteStateDHideClick(UserRowsFragment writer, EditText input) {
        this.writer = writer;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        this.writer.reportType = "D";
        this.input.setVisibility(View.GONE);
    }
}
