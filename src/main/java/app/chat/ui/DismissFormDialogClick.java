/*
 * Closes TalkThumbFragment.popupDialog as it stands when clicked. A null field makes the click a
 * no-op.
 */
package app.chat.ui;

import android.view.View;

public class DismissFormDialogClick implements View.OnClickListener {
    public final TalkThumbFragment form;

    public DismissFormDialogClick(TalkThumbFragment form) {
        this.form = form;
    }

    @Override
    public void onClick(View v) {
        if (this.form.popupDialog != null) this.form.popupDialog.dismiss();
    }
}
