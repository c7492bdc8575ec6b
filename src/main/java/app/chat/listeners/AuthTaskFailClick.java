/*
 * Dialog button handler for a failed AuthSMS.AuthTask; the click only lets the dialog close, and
 * the verification screen stays open.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.AuthSMS;

/**
 * Click does nothing; the auth task argument is accepted but not stored.
 */
public class AuthTaskFailClick implements DialogInterface.OnClickListener {
    public AuthTaskFailClick(AuthSMS.AuthTask task) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
