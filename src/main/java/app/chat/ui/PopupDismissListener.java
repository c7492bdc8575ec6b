/*
 * Close button handler for a TalkThumbFragment popup. It reads the field when tapped rather than
 * capturing a dialog, so it always acts on whichever dialog is stored there at that moment.
 */
package app.chat.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the owner's popupDialog as read at click time, and does nothing when it is null.
 */
public class PopupDismissListener implements View.OnClickListener {
	public final TalkThumbFragment owner;
	public PopupDismissListener(TalkThumbFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// dialog를 닫는다.
		Dialog mDialog = owner.popupDialog;
        if (null != mDialog) {
        	mDialog.dismiss();
        }
	}	
}
