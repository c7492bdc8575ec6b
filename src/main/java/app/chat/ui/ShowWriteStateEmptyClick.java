package app.chat.ui;

import android.view.View;
import android.widget.EditText;

/**
 * For the free-text option, the UserRowsFragment report type is cleared, then the input is shown and
 * focused for typing.
 */
public class ShowWriteStateEmptyClick implements View.OnClickListener {
    public final UserRowsFragment writer;
    public final EditText input;

    public ShowWriteStateEmptyClick(UserRowsFragment writer, EditText input) {
        this.writer = writer;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        this.writer.reportType = "";
        this.input.setVisibility(View.VISIBLE);
        this.input.requestFocus();
    }
}
