package app.chat.ui;

import android.app.Dialog;
import android.view.View;

public class DismissDialogOnClickListener implements View.OnClickListener {
    public final TalkListFragment host;

    public DismissDialogOnClickListener(TalkListFragment fragment) {
        host = fragment;
    }

    @Override
    public void onClick(View view) {
        // host.chatDialog may be null if no dialog was built, so dismiss is guarded.
        Dialog dialog = host.chatDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
