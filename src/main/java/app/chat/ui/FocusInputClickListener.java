/*
 * Dialog button listener that moves keyboard focus back to the owning AttachFragment's content
 * input field when the button is pressed.
 */
package app.chat.ui;

import android.content.DialogInterface;

public class FocusInputClickListener implements DialogInterface.OnClickListener {
    private final AttachFragment owner;

    public FocusInputClickListener(AttachFragment attachFragment) {
        this.owner = attachFragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.owner.contentInput.requestFocus();
    }
}
