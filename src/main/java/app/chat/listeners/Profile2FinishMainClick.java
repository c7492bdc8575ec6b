/*
 * Dialog button handler that finishes the profile check task's parent. It then finishes the main
 * activity only when MainAc.isAlive reports it running.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.MainAc;
import kr.fendalia.chat.activi.Profile2Ac;

public class Profile2FinishMainClick implements DialogInterface.OnClickListener {
    private final Profile2Ac.ProfileCheckTask owner;
    public Profile2FinishMainClick(Profile2Ac.ProfileCheckTask owner) { this.owner = owner; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.parent.finish();
        if (MainAc.isAlive) MainAc.activity.finish();
    }
}
