/*
 * Dialog button listener that does nothing on click; the constructor discards its task argument.
 */
package app.chat.ui;

import android.content.DialogInterface;

public class NoopDialogClickB3 implements DialogInterface.OnClickListener {

    public NoopDialogClickB3(FriendListFragment.RemoveFriendTask task) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
