/*
 * Dialog button handler for the talk-list send-message flow that either opens Coin3Buy or shows an
 * info dialog. AppUtil.hasGoogleServices is checked against the static TalkListFragment.appContext
 * and may be called twice in one click. The task's outer fragment supplies the activity used as
 * the context for both the dialog and the Intent.
 */
package app.chat.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import app.util.AppUtil;
import kr.fendalia.chat.R;
import kr.fendalia.chat.activi.Coin3Buy;

public class BuyCoinOrInfoDialogClick implements DialogInterface.OnClickListener {
    /**
     * Kept for its outer fragment, which is read again on every click.
     */
    public final TalkListFragment.SendMessageTask owner;

    public BuyCoinOrInfoDialogClick(TalkListFragment.SendMessageTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A false result shows the info_google notice, whose confirm button does nothing beyond
        // closing it.
        if (AppUtil.hasGoogleServices(TalkListFragment.appContext) == false) {
            new AlertDialog.Builder(owner.outer.getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle(R.string.infor)
                    .setMessage(R.string.info_google)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        } else if (AppUtil.hasGoogleServices(TalkListFragment.appContext)) {
            // Coin3Buy is started through the outer fragment's h0 with its getActivity() as the context.
            Intent go = new Intent(owner.outer.getActivity(), Coin3Buy.class);
            owner.outer.startActivity(go);
        } else {
            // Shows the same notice as the first branch, built with the same title, message and
            // empty confirm listener.
            new AlertDialog.Builder(owner.outer.getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle(R.string.infor)
                    .setMessage(R.string.info_google)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
    }
}
