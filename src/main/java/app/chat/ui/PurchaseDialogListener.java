/*
 * Handles the dialog button shown by SendConsultTask: when AppUtil.isGoogleAvailable reports true
 * for TalkListFragment.appContext it opens the Coin3Buy activity from the fragment, otherwise it
 * shows an info dialog with the info_google message.
 */
package app.chat.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import kr.fendalia.chat.R;
import kr.fendalia.chat.activi.Coin3Buy;

import app.util.AppUtil;

public class PurchaseDialogListener implements DialogInterface.OnClickListener {
    public final TalkListFragment.SendConsultTask owner;

    public PurchaseDialogListener(TalkListFragment.SendConsultTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The check uses the static appContext of TalkListFragment, not the dialog or the
        // fragment's activity.
        if (AppUtil.isGoogleAvailable(TalkListFragment.appContext)) {
            if (AppUtil.isGoogleAvailable(TalkListFragment.appContext)) {
                Context context1 = owner.fragment.getActivity();
                // The intent is built on the fragment's current activity, so the fragment must
                // still be attached when the button is pressed.
                Intent myIntent6 = new Intent(context1, Coin3Buy.class);
                owner.fragment.startActivity(myIntent6);
            } else {
                new AlertDialog.Builder(owner.fragment.getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                        .setTitle(R.string.infor)
                        .setMessage(R.string.info_google)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }
        } else {
            new AlertDialog.Builder(owner.fragment.getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle(R.string.infor)
                    .setMessage(R.string.info_google)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        // The empty handler adds nothing; the button still closes the dialog, as
                        // AlertDialog buttons do by default.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
    }
}
