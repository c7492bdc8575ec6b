/*
 * Dialog button handler for UserRowsFragment.MessageTask that only lets the dialog close; the task
 * is ignored.
 */
package app.chat.ui;

import android.content.DialogInterface;

public class ProfileNoopListener implements DialogInterface.OnClickListener {
    public ProfileNoopListener(UserRowsFragment.MessageTask task) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
