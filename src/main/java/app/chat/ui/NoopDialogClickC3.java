/*
 * Dialog button listener that does nothing on click; the constructor discards its task argument.
 */
package app.chat.ui;

import android.content.DialogInterface;

public class NoopDialogClickC3 implements DialogInterface.OnClickListener {

    public NoopDialogClickC3(FriendListFragment.SendMessageTask task) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
