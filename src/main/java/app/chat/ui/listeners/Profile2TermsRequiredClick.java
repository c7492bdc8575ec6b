/*
 * Dialog button listener that, for any button pressed, moves focus back to the terms check box of
 * the Profile2Ac screen passed to its constructor.
 */
package app.chat.ui.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.Profile2Ac;

public class Profile2TermsRequiredClick implements DialogInterface.OnClickListener {
    private final Profile2Ac profile;
    public Profile2TermsRequiredClick(Profile2Ac parent) { profile = parent; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Returns focus to the terms check control after the dialog is answered.
        profile.termsCheck.requestFocus();
    }
}
