/*
 * Dialog button handler that makes the auth layout of the task's parent activity visible and puts
 * focus in its entry field.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.AuthSMS;

public class AuthSmsShowFocusClick implements DialogInterface.OnClickListener {
    private final AuthSMS.CallTask host;
    public AuthSmsShowFocusClick(AuthSMS.CallTask parent) { host = parent; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This runs before the focus request because a view that is not visible cannot take focus.
        host.parent.authLayout.setVisibility(android.view.View.VISIBLE);
        host.parent.authEdit.requestFocus();
    }
}
