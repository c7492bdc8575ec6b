/*
 * Dialog button listener that does nothing on click; the constructor discards its task argument.
 */
package app.chat.ui;

import android.content.DialogInterface;

public class NoopDialogClickB6 implements DialogInterface.OnClickListener {

    public NoopDialogClickB6(TalkWriteFragment.TalkWriteTask task) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
