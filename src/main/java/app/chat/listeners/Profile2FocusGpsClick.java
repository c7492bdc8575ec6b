/*
 * Dialog button handler that moves focus to the GPS check control on the profile activity it was
 * given.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.Profile2Ac;

public class Profile2FocusGpsClick implements DialogInterface.OnClickListener {
    private final Profile2Ac profile;
    public Profile2FocusGpsClick(Profile2Ac parent) { profile = parent; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        profile.gpsCheck.requestFocus();
    }
}
