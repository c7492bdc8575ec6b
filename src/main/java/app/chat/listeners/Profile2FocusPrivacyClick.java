/*
 * Dialog button handler that moves focus back to the privacy check control of the profile activity
 * passed at construction.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.Profile2Ac;

public class Profile2FocusPrivacyClick implements DialogInterface.OnClickListener {
    private final Profile2Ac profile;
    public Profile2FocusPrivacyClick(Profile2Ac parent) { profile = parent; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        profile.privacyCheck.requestFocus();
    }
}
