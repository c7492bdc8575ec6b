/*
 * Dialog button handler that calls AppUtil.prepareExit with BangFragment's static context and then
 * finishes MainAc.activity; it ignores its constructor argument.
 */
package app.chat.ui;

import android.content.DialogInterface;

import app.util.AppUtil;
import kr.fendalia.chat.MainAc;

public class ExitAppListener2 implements DialogInterface.OnClickListener{
    public ExitAppListener2(BangFragment.LoadListTask loadListTask) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtil.prepareExit(BangFragment.appContext);
        MainAc.activity.finish();
    }
}
