/*
 * Click handler that closes UserSearchFragment.dialog as it is at click time. When that field is
 * null, the click does nothing.
 */
package app.chat.ui;

import android.view.View;

public class DismissDialogClick2 implements View.OnClickListener {
    public final UserSearchFragment owner;

    public DismissDialogClick2(UserSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (this.owner.dialog != null) this.owner.dialog.dismiss();
    }
}
