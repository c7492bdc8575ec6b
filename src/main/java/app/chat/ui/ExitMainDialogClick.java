/*
 * Dialog button handler that runs AppUtil.onAppExit with the shared TalkListFragment.appContext
 * and then finishes the static MainAc.activity. The constructor ignores its task argument.
 */
package app.chat.ui;

import android.content.DialogInterface;

import app.util.AppUtil;
import kr.fendalia.chat.MainAc;

public class ExitMainDialogClick implements DialogInterface.OnClickListener {
    public ExitMainDialogClick(TalkListFragment.LoadTalksTask owner) {
        // no-op
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtil.onAppExit(TalkListFragment.appContext);
        MainAc.activity.finish();
    }
}
