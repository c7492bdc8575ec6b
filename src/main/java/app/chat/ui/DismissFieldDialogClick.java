/*
 * Click handler that dismisses whatever TalkListFragment.chatDialog holds at click time, and does
 * nothing while that field is null.
 */
package app.chat.ui;

import android.view.View;

public class DismissFieldDialogClick implements View.OnClickListener {
    public final TalkListFragment owner;

    public DismissFieldDialogClick(TalkListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (this.owner.chatDialog != null) this.owner.chatDialog.dismiss();
    }
}
