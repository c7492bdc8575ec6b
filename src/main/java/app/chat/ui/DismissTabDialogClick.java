/*
 * Click handler that dismisses UserThumFragment.detailDialog, read when clicked, and skips the
 * call while that field is still null.
 */
package app.chat.ui;

import android.view.View;

public class DismissTabDialogClick implements View.OnClickListener {
    public final UserThumFragment owner;

    public DismissTabDialogClick(UserThumFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (this.owner.detailDialog != null) this.owner.detailDialog.dismiss();
    }
}
