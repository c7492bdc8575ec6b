/*
 * Fixed-reason click handler that sets UserThumFragment.reportType to "E" and hides the free-text
 * input. SubmitTabReportClick later passes that type to ReportTask.
 */
package app.chat.ui;

import android.view.View;
import android.widget.EditText;

public class SetStateEHideClick implements View.OnClickListener {
    public final UserThumFragment target;
    public final EditText input;

    public SetStateEHideClick(UserThumFragment target, EditText input) {
        this.target = target;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        this.target.reportType = "E";
        this.input.setVisibility(View.GONE);
    }
}
