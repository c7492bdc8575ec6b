/*
 * Dialog click handler with an empty body; the owning MessageTask argument is accepted but not
 * stored.
 */
package app.chat.ui;

import android.content.DialogInterface;

public class NoopDialogClickListener4 implements DialogInterface.OnClickListener {
    public NoopDialogClickListener4(UserRowsFragment.MessageTask owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
