/*
 * Click listener that closes the owner fragment's current chatDialog, read when the click happens;
 * if no dialog is set, the click does nothing.
 */
package app.chat.ui;

import android.app.Dialog;
import android.view.View;

public class DismissDialogClickE implements View.OnClickListener {
    public final TalkListFragment owner;

    public DismissDialogClickE(TalkListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        Dialog dialog = owner.chatDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
