/*
 * Close button handler for FriendListFragment's talk dialog. It reads talkDialog when tapped, so
 * it closes whichever dialog is stored there at that moment.
 */
package app.chat.ui;

import android.view.View;

public class TalkDialogCloseListener implements View.OnClickListener {
    public final FriendListFragment owner;

    public TalkDialogCloseListener(FriendListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Guarded so a tap before the dialog exists does nothing.
        if (this.owner.talkDialog != null) this.owner.talkDialog.dismiss();
    }
}
