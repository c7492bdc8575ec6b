/*
 * Serves as the negative-button listener of the send confirmation prompt; its empty onClick leaves
 * closing to the dialog itself.
 */
package app.chat.ui;

import android.content.DialogInterface;

/**
 * Confirm handler that only lets the dialog close. The task argument is unused.
 */
public class TalkSendCancelClick implements DialogInterface.OnClickListener {
    public TalkSendCancelClick(TalkThumbFragment.TalkSendTask task) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
