package app.chat.ui;

import android.content.DialogInterface;

import app.AppUtil;

import kr.fendalia.chat.MainAc;

public class ExitAppDialogClickListener implements DialogInterface.OnClickListener {
    public ExitAppDialogClickListener(ChatListFragment.LoadMoreTask owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // AppUtil.prepareExit runs with the fragment's shared context before the main activity is
        // finished.
        AppUtil.prepareExit(ChatListFragment.appContext);
        MainAc.activity.finish();
    }
}
