/*
 * Dialog button listener that does nothing on click; the constructor discards its task argument.
 */
package app.chat.ui;

import android.content.DialogInterface;

public class NoopDialogClickB2 implements DialogInterface.OnClickListener {

    public NoopDialogClickB2(TalkThumbFragment.BlockUserTask task) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
