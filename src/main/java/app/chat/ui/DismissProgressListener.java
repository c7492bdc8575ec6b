/*
 * Click listener that dismisses the dialog field of its UserRowsFragment, and does nothing when
 * that field is null.
 */
package app.chat.ui;

import android.view.View;

public class DismissProgressListener implements View.OnClickListener{
    public final UserRowsFragment owner;

    public DismissProgressListener(UserRowsFragment blockDialog) {
        this.owner = blockDialog;
    }

    @Override
    public void onClick(View v) {
        if (owner.dialog != null)
            owner.dialog.dismiss();
    }
}
