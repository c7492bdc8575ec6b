/*
 * Dialog button handler that calls AppUtil.prepareExit with TalkThumbFragment's static context,
 * then finishes MainAc.activity; the owning task is ignored.
 */
package app.chat.ui;

import android.content.DialogInterface;

import app.util.AppUtil;

import kr.fendalia.chat.MainAc;

public class ExitAppDialogClickListener implements DialogInterface.OnClickListener {
    public ExitAppDialogClickListener(TalkThumbFragment.TalkListTask owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtil.prepareExit(TalkThumbFragment.appContext);
        MainAc.activity.finish();
    }
}
