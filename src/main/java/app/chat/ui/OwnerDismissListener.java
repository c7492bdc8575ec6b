/*
 * Click listener that closes the detail dialog held by a UserThumFragment.
 */
package app.chat.ui;

import android.app.Dialog;
import android.view.View;

public class OwnerDismissListener implements View.OnClickListener {
	public final UserThumFragment owner;
	public OwnerDismissListener(UserThumFragment baseDialogHost) {
		this.owner = baseDialogHost;
	}
	
	@Override
	public void onClick(View v) {
		// dialog를 닫는다.
		Dialog mDialog = owner.detailDialog;
        // detailDialog is read when the click happens, not at construction, and a null field makes
        // the click do nothing.
        if (null != mDialog) {
        	mDialog.dismiss();
        }
	}	
}
