/*
 * Dialog button listener that, whichever button is pressed, moves focus back to the age spinner of
 * the Profile2Ac screen it was built with.
 */
package app.chat.ui.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.Profile2Ac;

public class Profile2AgeRequiredClick implements DialogInterface.OnClickListener {
    private final Profile2Ac profile;
    public Profile2AgeRequiredClick(Profile2Ac parent) { profile = parent; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Returns focus to the age choice after the dialog is answered.
        profile.ageSpinner.requestFocus();
    }
}
