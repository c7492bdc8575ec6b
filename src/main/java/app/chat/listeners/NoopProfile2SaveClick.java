/*
 * Dialog button listener that ignores clicks. Its constructor receives the profile save task and
 * holds nothing.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.Profile2Ac;

public class NoopProfile2SaveClick implements DialogInterface.OnClickListener {
    public NoopProfile2SaveClick(Profile2Ac.ProfileSaveTask task) {
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
    }
}
