package app.chat.ui;

import android.view.View;
import android.widget.EditText;

/**
 * Sets the UserRowsFragment report type to "C" and hides the free-text input for this fixed choice.
 */
public class SetWriteStateCHideClick implements View.OnClickListener {
    public final UserRowsFragment writer;
    public final EditText input;

    public SetWriteStateCHideClick(UserRowsFragment writer, EditText input) {
        this.writer = writer;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        this.writer.reportType = "C";
        this.input.setVisibility(View.GONE);
    }
}
