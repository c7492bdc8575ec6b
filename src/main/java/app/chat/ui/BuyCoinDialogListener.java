/*
 * Handles a dialog button raised by TalkThumbFragment.TalkSendTask. When AppUtil reports a Google
 * account on the device, it opens the Coin3Buy purchase screen from the task's fragment and
 * returns. Otherwise it builds an info dialog with the info_google message and a confirm button
 * that only closes it. The check uses TalkThumbFragment's static appContext, so that context must
 * be set before the click.
 */
package app.chat.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import app.util.AppUtil;
import kr.fendalia.chat.R;
import kr.fendalia.chat.activi.Coin3Buy;

public class BuyCoinDialogListener implements DialogInterface.OnClickListener {  //구매창(코인)이동
    public final TalkThumbFragment.TalkSendTask task;

    public BuyCoinDialogListener(TalkThumbFragment.TalkSendTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both stay null only on the purchase path, which returns before they are used.
        AlertDialog.Builder builder = null;
        DialogInterface.OnClickListener listener = null;

        //체크유형 체크작업
        if (AppUtil.hasGoogleAccount(TalkThumbFragment.appContext)) {  //구글ID 체크
            // The same check runs again; the else branch below runs only if this second call
            // answers differently from the one above.
            if (AppUtil.hasGoogleAccount(TalkThumbFragment.appContext)) {  //구글ID 체크
                Intent intent = new Intent(task.fragment.getActivity(), Coin3Buy.class);
                task.fragment.startActivity(intent);
                return;
            } else {  //-------------------------------------------------------------
                builder = new AlertDialog.Builder(task.fragment.getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                        .setTitle(R.string.infor)
                        .setMessage(R.string.info_google);
                listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                };
            }
        } else {  //유료구매 불가때 //---------------------------------------------------------
            builder = new AlertDialog.Builder(task.fragment.getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle(R.string.infor)
                    .setMessage(R.string.info_google);
            listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };
        }

        // Every path that reaches here has assigned builder, because the purchase path returns
        // first.
        builder.setPositiveButton(R.string.confirm, listener).show();
    }
}
