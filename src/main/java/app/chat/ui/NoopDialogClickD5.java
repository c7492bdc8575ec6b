/*
 * Dialog button listener with an empty click handler; the constructor ignores the task it
 * receives.
 */
package app.chat.ui;

import android.content.DialogInterface;

public class NoopDialogClickD5 implements DialogInterface.OnClickListener {

    public NoopDialogClickD5(UserThumFragment.SendTalkTask task) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
