/*
 * Dialog button handler that dismisses the parent activity's progress dialog, if one exists, and
 * then clears the reference.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.Coin3Buy;

public class Coin3ProgressDismissClick implements DialogInterface.OnClickListener {
    private final Coin3Buy.GooglePayTask owner;
    public Coin3ProgressDismissClick(Coin3Buy.GooglePayTask o) { owner = o; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner.parent.progressDialog != null) {
            owner.parent.progressDialog.dismiss();
            // The field is nulled after dismissing so later null checks see no dialog and it is
            // not dismissed twice.
            owner.parent.progressDialog = null;
        }
    }
}
