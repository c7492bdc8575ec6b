/*
 * Handles a dialog button raised by UserRowsFragment.MessageTask. With a Google account on the
 * device, it opens Coin3Buy from the task's fragment. Without one, it shows the info_google notice
 * with a confirm button that only closes it.
 */
package app.chat.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import app.util.AppUtil;
import kr.fendalia.chat.R;
import kr.fendalia.chat.activi.Coin3Buy;

public class BuyCoinPromptListener implements DialogInterface.OnClickListener {
    public final UserRowsFragment.MessageTask task;

    public BuyCoinPromptListener(UserRowsFragment.MessageTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The check reads UserRowsFragment's static appContext, while the intent and dialog use
        // the fragment's activity.
        if (AppUtil.hasGoogleAccount(UserRowsFragment.appContext)) {
            Intent intent = new Intent(task.fragment.getActivity(), Coin3Buy.class);
            task.fragment.startActivity(intent);
        } else {
            new AlertDialog.Builder(task.fragment.getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle(R.string.infor)
                    .setMessage(R.string.info_google)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        }
    }
}
