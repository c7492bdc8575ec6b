package app.chat.ui;

import android.app.Dialog;
import android.view.View;

public class DismissDialogClickListener implements View.OnClickListener {
    public final ReportFragment host;

    public DismissDialogClickListener(ReportFragment fragment) {
        host = fragment;
    }

    @Override
    public void onClick(View view) {
        // host.dialog may be null if no dialog was built, so dismiss is guarded.
        Dialog dialog = host.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
