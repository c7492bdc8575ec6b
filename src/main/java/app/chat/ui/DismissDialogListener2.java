/*
 * Click listener that dismisses its TalkThumbFragment's popupDialog, and does nothing when that
 * field is null.
 */
package app.chat.ui;

import android.view.View;

public class DismissDialogListener2 implements View.OnClickListener{
    public final TalkThumbFragment owner;

    public DismissDialogListener2(TalkThumbFragment chatListFragment) {
        this.owner = chatListFragment;
    }

    @Override
    public void onClick(View v) {
        if (owner.popupDialog != null)
            owner.popupDialog.dismiss();
    }
}
