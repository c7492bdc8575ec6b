/*
 * Dialog button handler for the user-search send-message flow. When AppUtil.hasGoogleServices
 * returns true for the shared UserSearchFragment.appContext, it opens the Coin3Buy screen.
 * Otherwise it shows an info dialog instead.
 */
package app.chat.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import app.util.AppUtil;
import kr.fendalia.chat.R;
import kr.fendalia.chat.activi.Coin3Buy;

public class BuyCoinDialogClick implements DialogInterface.OnClickListener {
    /**
     * The task's outer fragment supplies both the Intent context and the startActivity call.
     */
    public final UserSearchFragment.SendMessageTask owner;

    public BuyCoinDialogClick(UserSearchFragment.SendMessageTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (AppUtil.hasGoogleServices(UserSearchFragment.appContext)) {
            Intent go = new Intent(owner.outer.getActivity(), Coin3Buy.class);
            owner.outer.startActivity(go);
        } else {
            // This is the fallback notice. Its confirm listener is empty, so tapping it only
            // closes the dialog.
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
