/*
 * Dialog button handler that finishes the activity of the owning task's TalkListFragment unless
 * that fragment's openApp equals "Y", in which case the click does nothing.
 */
package app.chat.ui;

import android.content.DialogInterface;

public class ExitOnClickListener implements DialogInterface.OnClickListener{
    public final TalkListFragment.LoadTalksTask owner;

    public ExitOnClickListener(TalkListFragment.LoadTalksTask updateDialog) {
        this.owner = updateDialog;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!owner.owner.openApp.equals("Y")) {
            owner.owner.getActivity().finish();
        }
    }
}
