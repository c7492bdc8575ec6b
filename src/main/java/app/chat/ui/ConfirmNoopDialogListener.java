package app.chat.ui;

import android.content.DialogInterface;

/**
 * UnblockUserTask's failure alert uses this; confirm only closes the dialog.
 */
public class ConfirmNoopDialogListener implements DialogInterface.OnClickListener {
	public ConfirmNoopDialogListener(BlockListFragment.UnblockUserTask accessTag) {
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
