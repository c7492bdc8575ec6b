/*
 * Dialog button listener that does nothing on click. The user-search send task argument is
 * discarded by the constructor.
 */
package app.chat.ui;

import android.content.DialogInterface;

public class NoOpDialogClickE implements DialogInterface.OnClickListener {
    public NoOpDialogClickE(UserSearchFragment.SendMessageTask owner) {
        // no-op
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
