/*
 * Click listener for report option B: it stores "B" as the TalkListFragment's reportType and hides
 * the given input field.
 */
package app.chat.ui;

import android.view.View;
import android.widget.EditText;

public class OptionBClickListener implements View.OnClickListener {
    private final EditText input;
    private final TalkListFragment owner;

    public OptionBClickListener(TalkListFragment reportFragment, EditText optionBInput) {
        this.owner = reportFragment;
        this.input = optionBInput;
    }

    public void onClick(View v) {
        this.owner.reportType = "B";
        this.input.setVisibility(View.GONE);
    }
}
