/*
 * Dialog button handler for UserRowsFragment.BlockTask that only lets the dialog close.
 */
package app.chat.ui;

import android.content.DialogInterface;

public class ConfirmNoopListener implements DialogInterface.OnClickListener {
    public ConfirmNoopListener(UserRowsFragment.BlockTask task) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
