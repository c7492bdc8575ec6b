/*
 * Dialog button handler for the user-thumb talk task. When AppUtil.isGoogleServiceAvailable passes
 * for UserThumFragment's static sAppContext, it opens the Coin3Buy screen. Otherwise it shows an
 * info_google dialog whose confirm button only closes it.
 */
package app.chat.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import app.util.AppUtil;
import kr.fendalia.chat.R;
import kr.fendalia.chat.activi.Coin3Buy;

public class PurchaseDialogClickE5 implements DialogInterface.OnClickListener {
    public final UserThumFragment.SendTalkTask task;

    public PurchaseDialogClickE5(UserThumFragment.SendTalkTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The check reads a static context, but the intent and the dialog use the task fragment's
        // activity, which must be attached.
        if (AppUtil.isGoogleServiceAvailable(UserThumFragment.sAppContext)) {
            Intent intent = new Intent(task.fragment.getActivity(), Coin3Buy.class);
            task.fragment.startActivity(intent);
            return;
        }
        new AlertDialog.Builder(task.fragment.getActivity(), AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.infor).setMessage(R.string.info_google).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }
}
