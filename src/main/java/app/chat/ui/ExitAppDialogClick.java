/*
 * Dialog button handler that finishes the hosting activity unless the list task's outer fragment
 * has openApp equal to "Y". openApp must be non-null, since equals is called on it.
 */
package app.chat.ui;

import android.content.DialogInterface;

public class ExitAppDialogClick implements DialogInterface.OnClickListener {
    public final BangFragment.LoadListTask owner;

    public ExitAppDialogClick(BangFragment.LoadListTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner.outer.openApp.equals("Y") == false) {
            owner.outer.getActivity().finish();
        }
    }
}
