package app.chat.ui;

import android.content.DialogInterface;

public class ExitOnClickListener implements DialogInterface.OnClickListener{
    public final ReportFragment.UpdateDialog owner;

    public ExitOnClickListener(ReportFragment.UpdateDialog updateDialog) {
        this.owner = updateDialog;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The host activity is finished for every openApp value except "Y".
        if (!owner.reportFragment.openApp.equals("Y")) {
            owner.reportFragment.i().finish();
        }
    }
}
