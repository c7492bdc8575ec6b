/*
 * Listener for a dialog button that performs no action. The send-message task passed in is not
 * stored.
 */
package app.chat.ui;

import android.content.DialogInterface;

public class NoOpDialogClickC implements DialogInterface.OnClickListener {
    public NoOpDialogClickC(TalkListFragment.SendMessageTask owner) {
        // no-op
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
