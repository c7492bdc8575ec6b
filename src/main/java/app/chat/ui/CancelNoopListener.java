/*
 * Dialog button handler that does nothing beyond AlertDialog's own dismissal; the task argument is
 * ignored.
 */
package app.chat.ui;

import android.content.DialogInterface;

public class CancelNoopListener implements DialogInterface.OnClickListener {
    public CancelNoopListener(UserThumFragment.SendTalkTask task) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
