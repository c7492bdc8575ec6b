/*
 * Click listener that closes whatever dialog the owner fragment holds in popupDialog at click
 * time; while that field is null, the click does nothing.
 */
package app.chat.ui;

import android.app.Dialog;
import android.view.View;

public class DismissDialogClick implements View.OnClickListener {
    public final TalkThumbFragment owner;

    public DismissDialogClick(TalkThumbFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        Dialog dialog = this.owner.popupDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
