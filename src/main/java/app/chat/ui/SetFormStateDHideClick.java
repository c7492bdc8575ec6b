/*
 * Click handler for a fixed report reason. It sets TalkThumbFragment.reportType to "D" and hides
 * the free-text input, and SubmitFormReportClick later sends that type as the third task argument.
 */
package app.chat.ui;

import android.view.View;
import android.widget.EditText;

public class SetFormStateDHideClick implements View.OnClickListener {
    public final TalkThumbFragment form;
    public final EditText input;

    public SetFormStateDHideClick(TalkThumbFragment form, EditText input) {
        this.form = form;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        this.form.reportType = "D";
        this.input.setVisibility(View.GONE);
    }
}
