/*
 * Dialog button listener whose constructor ignores the given submit task and whose click handler
 * is empty.
 */
package app.chat.ui;

import android.content.DialogInterface;

public class EmptyDialogListener implements DialogInterface.OnClickListener {
	public EmptyDialogListener(AttachFragment.SubmitTask submitTask) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
