/*
 * Dialog button handler for the friend-list message task that sends the user to the Coin3Buy
 * screen. It checks AppUtil.isGoogleServiceAvailable against the fragment's static appContext. If
 * the check fails, it shows an info dialog with the info_google message instead. That dialog's
 * confirm button has an empty handler, so pressing it just closes the dialog.
 */
package app.chat.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import app.util.AppUtil;
import kr.fendalia.chat.R;
import kr.fendalia.chat.activi.Coin3Buy;

public class PurchaseDialogClick implements DialogInterface.OnClickListener {
    public final FriendListFragment.SendMessageTask task;

    public PurchaseDialogClick(FriendListFragment.SendMessageTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The activity is started from the task's fragment, so the fragment must still be attached
        // when the button is pressed.
        if (AppUtil.isGoogleServiceAvailable(FriendListFragment.appContext)) {
            if (AppUtil.isGoogleServiceAvailable(FriendListFragment.appContext)) {
                Intent intent = new Intent(task.fragment.getActivity(), Coin3Buy.class);
                task.fragment.startActivity(intent);
                return;
            }
            new AlertDialog.Builder(task.fragment.getActivity(), AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.infor).setMessage(R.string.info_google).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
            return;
        }
        // This is reached when the first availability check returns false. The user stays where
        // they are.
        new AlertDialog.Builder(task.fragment.getActivity(), AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.infor).setMessage(R.string.info_google).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }
}
