/*
 * Click listener that records report type "B" on the owner fragment and hides the free-text input,
 * which this choice does not use.
 */
package app.chat.ui;

import android.view.View;
import android.widget.EditText;

public class SetTypeBClick implements View.OnClickListener {
    public final UserThumFragment owner;
    public final EditText input;

    public SetTypeBClick(UserThumFragment owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        owner.reportType = "B";
        input.setVisibility(View.GONE);
    }
}
