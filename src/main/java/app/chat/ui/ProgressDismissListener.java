package app.chat.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the owner's popupDialog as read at click time, and does nothing when it is null.
 */
public class ProgressDismissListener implements View.OnClickListener {
	public final TalkThumbFragment owner;
	public ProgressDismissListener(TalkThumbFragment owner) {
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
