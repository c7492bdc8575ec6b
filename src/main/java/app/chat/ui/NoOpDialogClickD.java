/*
 * Empty dialog click handler. The delete-all task given to the constructor is ignored and not
 * kept.
 */
package app.chat.ui;

import android.content.DialogInterface;

public class NoOpDialogClickD implements DialogInterface.OnClickListener {
    public NoOpDialogClickD(BangFragment.DeleteAllTask owner) {
        // no-op
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
