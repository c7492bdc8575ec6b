/*
 * Dialog button listener that does nothing on click; the constructor discards its task argument.
 */
package app.chat.ui;

import android.content.DialogInterface;

public class NoopDialogClickD2 implements DialogInterface.OnClickListener {

    public NoopDialogClickD2(TalkThumbFragment.ConsulSendTask task) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
