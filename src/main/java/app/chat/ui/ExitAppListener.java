/*
 * On the dialog button, it runs AppUtil.prepareExit with UserThumFragment's static context and
 * then finishes MainAc.activity; the task argument is ignored.
 */
package app.chat.ui;

import android.content.DialogInterface;

import app.util.AppUtil;
import kr.fendalia.chat.MainAc;

public class ExitAppListener implements DialogInterface.OnClickListener {
    public ExitAppListener(UserThumFragment.LoadUsersTask task) {
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        AppUtil.prepareExit(UserThumFragment.sAppContext);
        MainAc.activity.finish();
    }
}
