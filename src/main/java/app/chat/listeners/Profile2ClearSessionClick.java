/*
 * Dialog button handler reached from Profile2Ac's ProfileSaveTask that signs the user out. It
 * clears the stored session through AppUtil, then closes the main screen and the profile screen.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import app.util.AppUtil;
import kr.fendalia.chat.MainAc;
import kr.fendalia.chat.activi.Profile2Ac;

public class Profile2ClearSessionClick implements DialogInterface.OnClickListener {
    private final Profile2Ac.ProfileSaveTask owner;
    public Profile2ClearSessionClick(Profile2Ac.ProfileSaveTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The session is cleared first, then the main screen, if alive, and this profile screen
        // close.
        AppUtil.clearSession(Profile2Ac.activityContext);

        // MainAc.isAlive guards the static activity reference, so finish is called only while the
        // main screen exists.
        if (MainAc.isAlive) MainAc.activity.finish();
        owner.parent.finish();
    }
}
