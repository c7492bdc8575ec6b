/*
 * Dialog button listener that does nothing on click; the constructor discards its task argument.
 */
package app.chat.ui;

import android.content.DialogInterface;

public class NoopDialogClickC2 implements DialogInterface.OnClickListener {

    public NoopDialogClickC2(TalkThumbFragment.TalkDeleteTask task) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
