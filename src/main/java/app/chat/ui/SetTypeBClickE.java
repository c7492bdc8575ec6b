/*
 * Click listener that records report type "B" on the owner fragment and hides the free-text input,
 * which this choice does not use.
 */
package app.chat.ui;

import android.view.View;
import android.widget.EditText;

public class SetTypeBClickE implements View.OnClickListener {
    public final UserRowsFragment owner;
    public final EditText input;

    public SetTypeBClickE(UserRowsFragment owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public void onClick(View view) {
        this.owner.reportType = "B";
        this.input.setVisibility(View.GONE);
    }
}
