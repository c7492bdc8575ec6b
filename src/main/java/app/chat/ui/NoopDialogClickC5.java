/*
 * Dialog button listener with an empty click handler; the constructor ignores the task it
 * receives.
 */
package app.chat.ui;

import android.content.DialogInterface;

public class NoopDialogClickC5 implements DialogInterface.OnClickListener {

    public NoopDialogClickC5(UserThumFragment.BlockTask task) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
