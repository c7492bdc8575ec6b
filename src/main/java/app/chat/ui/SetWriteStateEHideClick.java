package app.chat.ui;

import android.view.View;
import android.widget.EditText;

/**
 * Sets the BlockDialog report type to "E" and hides the free-text input for this fixed choice.
 */
public class SetWriteStateEHideClick implements View.OnClickListener {
    public final BlockDialog writer;
    public final EditText input;

    public SetWriteStateEHideClick(BlockDialog writer, EditText input) {
        this.writer = writer;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        this.writer.reportType = "E";
        this.input.setVisibility(View.GONE);
    }
}
