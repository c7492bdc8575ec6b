/*
 * Dialog button listener that takes a SendConsultTask, ignores it, and does nothing when clicked.
 */
package app.chat.ui;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {

    public DismissClickListener(TalkListFragment.SendConsultTask sendConsultTask) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
