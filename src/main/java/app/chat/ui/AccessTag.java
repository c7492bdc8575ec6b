/*
 * Dialog click listener whose handler is empty, so a click runs no code.
 */
package app.chat.ui;

import android.content.DialogInterface;

public class AccessTag implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
