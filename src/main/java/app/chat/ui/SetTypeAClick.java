/*
 * Click listener that records report type "A" on the owner fragment and hides the free-text input,
 * which this choice does not use.
 */
package app.chat.ui;

import android.view.View;
import android.widget.EditText;

public class SetTypeAClick implements View.OnClickListener {
    public final UserRowsFragment owner;
    public final EditText input;

    public SetTypeAClick(UserRowsFragment owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public void onClick(View view) {
        this.owner.reportType = "A";
        this.input.setVisibility(View.GONE);
    }
}
