/*
 * Click listener that records report type "B" on the owner fragment and hides the free-text input,
 * which this choice does not use.
 */
package app.chat.ui;

import android.view.View;
import android.widget.EditText;

public class SetTypeBClickD implements View.OnClickListener {
    public final TalkListFragment owner;
    public final EditText input;

    public SetTypeBClickD(TalkListFragment owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public void onClick(View view) {
        owner.reportType = "B";
        input.setVisibility(View.GONE);
    }
}
