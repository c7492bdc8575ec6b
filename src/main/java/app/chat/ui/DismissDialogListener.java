/*
 * Closes TalkThumbFragment's popupDialog when the bound view is clicked. The field is read at
 * click time, and a null dialog is skipped.
 */
package app.chat.ui;

import android.app.Dialog;
import android.view.View;

public class DismissDialogListener implements View.OnClickListener {
    public final TalkThumbFragment fragment;

    public DismissDialogListener(TalkThumbFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Dialog popupDialog = fragment.popupDialog;
        if (popupDialog != null) {
            popupDialog.dismiss();
        }
    }
}
