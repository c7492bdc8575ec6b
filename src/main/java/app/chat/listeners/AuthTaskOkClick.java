/*
 * Confirm handler for the success dialog of AuthSMS.AuthTask. It starts MainAc from the task's
 * parent activity, then finishes that activity so back does not return to verification.
 */
package app.chat.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import kr.fendalia.chat.MainAc;
import kr.fendalia.chat.activi.AuthSMS;

public class AuthTaskOkClick implements DialogInterface.OnClickListener {
    private final AuthSMS.AuthTask owner;
    public AuthTaskOkClick(AuthSMS.AuthTask owner) { this.owner = owner; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The number is verified, so the start continues into the main screen.
        owner.parent.startActivity(new Intent(owner.parent, MainAc.class));
        owner.parent.finish();
    }
}
