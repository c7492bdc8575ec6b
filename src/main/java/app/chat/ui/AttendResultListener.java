/*
 * Handles the confirm button of AttendCheckTask's success dialog by doing nothing beyond the
 * dialog's own dismissal; the task is ignored.
 */
package app.chat.ui;

import android.content.DialogInterface;

public class AttendResultListener implements DialogInterface.OnClickListener {
    public AttendResultListener(MoreFragment.AttendCheckTask task) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
