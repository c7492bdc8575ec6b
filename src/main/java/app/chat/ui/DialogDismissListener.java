/*
 * Click listener that closes the dialog stored in a UserRowsFragment's dialog field.
 */
package app.chat.ui;

import android.app.Dialog;
import android.view.View;

public class DialogDismissListener implements View.OnClickListener {
	public final UserRowsFragment owner;
	public DialogDismissListener(UserRowsFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		// dialog를 닫는다.
		Dialog mDialog = owner.dialog;
        // The field is read at click time, and if it is null the click does nothing.
        if (null != mDialog) {
        	mDialog.dismiss();
        }
	}	
}
