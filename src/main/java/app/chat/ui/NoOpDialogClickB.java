/*
 * Dialog click listener with an empty body. Its constructor takes the delete task and discards it.
 */
package app.chat.ui;

import android.content.DialogInterface;

public class NoOpDialogClickB implements DialogInterface.OnClickListener {
    public NoOpDialogClickB(BangFragment.DeleteBangTask owner) {
        // no-op
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
