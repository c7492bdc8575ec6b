/*
 * Dialog button listener for the write screen. It ignores the fragment it is given and keeps no
 * state, so one instance can serve any dialog.
 */
package app.chat.ui;

import android.content.DialogInterface;

/**
 * This button listener does nothing; AlertDialog closes itself after the click.
 */
public class EmptyDialogListener2 implements DialogInterface.OnClickListener {
	public EmptyDialogListener2(TalkWriteFragment fragment) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
