/*
 * Dialog click handler with an empty body; the owning ReportTask argument is accepted but not
 * stored.
 */
package app.chat.ui;

import android.content.DialogInterface;

public class NoopDialogClickListener7 implements DialogInterface.OnClickListener {
    public NoopDialogClickListener7(UserRowsFragment.ReportTask owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
