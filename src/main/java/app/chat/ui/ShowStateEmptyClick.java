/*
 * Click handler for the free-text report option. It resets UserThumFragment.reportType to an empty
 * string, then makes the input visible and focused for typing.
 */
package app.chat.ui;

import android.view.View;
import android.widget.EditText;

public class ShowStateEmptyClick implements View.OnClickListener {
    public final UserThumFragment target;
    public final EditText input;

    public ShowStateEmptyClick(UserThumFragment target, EditText input) {
        this.target = target;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        this.target.reportType = "";
        this.input.setVisibility(View.VISIBLE);
        this.input.requestFocus();
    }
}
