/*
 * Click listener for report option C: it stores "C" as the TalkListFragment's reportType and hides
 * the given input field.
 */
package app.chat.ui;

import android.view.View;
import android.widget.EditText;

public class OptionCClickListener implements View.OnClickListener {
    private final EditText input;
    private final TalkListFragment owner;

    public OptionCClickListener(TalkListFragment reportFragment, EditText optionCInput) {
        this.owner = reportFragment;
        this.input = optionCInput;
    }

    public void onClick(View v) {
        this.owner.reportType = "C";
        this.input.setVisibility(View.GONE);
    }
}
