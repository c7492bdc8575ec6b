/*
 * Click handler for a fixed report reason. It sets UserThumFragment.reportType to "D" and hides
 * the free-text input, and SubmitTabReportClick then passes that type to ReportTask.
 */
package app.chat.ui;

import android.view.View;
import android.widget.EditText;

public class SetStateDHideClick implements View.OnClickListener {
    public final UserThumFragment target;
    public final EditText input;

    public SetStateDHideClick(UserThumFragment target, EditText input) {
        this.target = target;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        this.target.reportType = "D";
        this.input.setVisibility(View.GONE);
    }
}
