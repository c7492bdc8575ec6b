/*
 * Dialog button listener with no click action. The profile-out task argument is accepted and
 * ignored.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.Config2Ac;

public class NoopConfig2Click implements DialogInterface.OnClickListener {
    public NoopConfig2Click(Config2Ac.ProfileOutTask task) {
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
    }
}
