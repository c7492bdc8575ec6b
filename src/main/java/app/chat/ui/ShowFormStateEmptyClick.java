/*
 * Click handler for the free-text report option. It clears TalkThumbFragment.reportType to an
 * empty string, then shows the input and requests focus so typing can start at once.
 */
package app.chat.ui;

import android.view.View;
import android.widget.EditText;

public class ShowFormStateEmptyClick implements View.OnClickListener {
    public final TalkThumbFragment form;
    public final EditText input;

    public ShowFormStateEmptyClick(TalkThumbFragment form, EditText input) {
        this.form = form;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        this.form.reportType = "";
        this.input.setVisibility(View.VISIBLE);
        this.input.requestFocus();
    }
}
