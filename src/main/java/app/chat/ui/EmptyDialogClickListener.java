/*
 * Dialog button listener that ignores the click; the ReadAllTask passed to its constructor is
 * never stored.
 */
package app.chat.ui;

import android.content.DialogInterface;

public class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    public EmptyDialogClickListener(BangFragment.ReadAllTask handler) {
    }

    public void onClick(DialogInterface dialog, int which) {
        // Empty implementation - do nothing
    }
}
