/*
 * Dialog button listener that does nothing when clicked; the ReportTask handed to its constructor
 * is discarded.
 */
package app.chat.ui;

import android.content.DialogInterface;

public class IgnoreDialogClickListener implements DialogInterface.OnClickListener {
    public IgnoreDialogClickListener(TalkListFragment.ReportTask cancelDialog) {
    }

    public void onClick(DialogInterface dialog, int which) {
        // Empty implementation - do nothing
    }
}
