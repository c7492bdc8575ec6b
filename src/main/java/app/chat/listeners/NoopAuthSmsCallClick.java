/*
 * Dialog button handler whose click does nothing. Its constructor accepts the call task but keeps
 * no reference.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.AuthSMS;

public class NoopAuthSmsCallClick implements DialogInterface.OnClickListener {
    public NoopAuthSmsCallClick(AuthSMS.CallTask task) {
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
    }
}
