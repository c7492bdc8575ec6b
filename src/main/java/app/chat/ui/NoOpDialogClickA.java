/*
 * Dialog button listener whose click does nothing. The constructor accepts the consult task but
 * keeps no reference to it.
 */
package app.chat.ui;

import android.content.DialogInterface;

public class NoOpDialogClickA implements DialogInterface.OnClickListener {
    public NoOpDialogClickA(TalkListFragment.SendConsultTask owner) {
        // no-op
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
