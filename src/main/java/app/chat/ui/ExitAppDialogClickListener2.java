/*
 * Dialog button handler that calls AppUtil.prepareExit with UserRowsFragment's static context,
 * then finishes MainAc.activity; the owning task is ignored.
 */
package app.chat.ui;

import android.content.DialogInterface;

import app.util.AppUtil;

import kr.fendalia.chat.MainAc;

public class ExitAppDialogClickListener2 implements DialogInterface.OnClickListener {
    public ExitAppDialogClickListener2(UserRowsFragment.UserLoadTask owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtil.prepareExit(UserRowsFragment.appContext);
        MainAc.activity.finish();
    }
}
