/*
 * Radio handler for report reason A in TalkListFragment's dialogs. Each dialog already resets
 * reportType to "A" when it opens, so this click restores that value after another choice and
 * collapses the free-text field.
 */
package app.chat.ui;

import android.view.View;
import android.widget.EditText;

/**
 * Sets the parent's reportType to "A" and hides the text input in the same click.
 */
public class ReasonTypeAListener implements View.OnClickListener{
    public final TalkListFragment parent;
    public final EditText input;

    public ReasonTypeAListener(TalkListFragment reportFragment, EditText editText) {
        this.parent = reportFragment;
        this.input = editText;
    }

    @Override
    public void onClick(View v) {
        parent.reportType = "A";
        input.setVisibility(View.GONE);
    }
}
