/*
 * Dialog button handler for the write screen. It reads contentInput at click time, so the fragment
 * must have bound that field before this dialog is shown.
 */
package app.chat.ui;

import android.content.DialogInterface;

/**
 * Dialog button handler that moves focus back to the write screen's content input.
 */
public class FocusReasonListener implements DialogInterface.OnClickListener {
    private final TalkWriteFragment owner;

    public FocusReasonListener(TalkWriteFragment fragment) {
        this.owner = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.owner.contentInput.requestFocus();
    }
}
