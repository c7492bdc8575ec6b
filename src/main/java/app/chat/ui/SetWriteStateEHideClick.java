package app.chat.ui;

import android.view.View;
import android.widget.EditText;

/**
 * Sets the UserRowsFragment report type to "E" and hides the free-text input for this fixed choice.
 */
public class SetWriteStateEHideClick implements View.OnClickListener {
    public final UserRowsFragment writer;
    public final EditText input;

    public SetWriteStateEHideClick(UserRowsFragment writer, EditText input) {
        this.writer = writer;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        this.writer.reportType = "E";
        this.input.setVisibility(View.GONE);
    }
}
