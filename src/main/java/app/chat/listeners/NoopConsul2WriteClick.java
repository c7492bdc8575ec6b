/*
 * Dialog button listener whose click does nothing. Its constructor takes the Consul2Write activity
 * but stores no reference.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.Consul2Write;

public class NoopConsul2WriteClick implements DialogInterface.OnClickListener {
    public NoopConsul2WriteClick(kr.fendalia.chat.activi.Consul2Write parent) {
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
    }
}
