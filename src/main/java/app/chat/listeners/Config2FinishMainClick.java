/*
 * Dialog button handler that finishes the profile-out task's parent and then the main activity,
 * through MainAc's static field. That field must be set, because no null or alive check is made.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.MainAc;
import kr.fendalia.chat.activi.Config2Ac;

public class Config2FinishMainClick implements DialogInterface.OnClickListener {
    private final Config2Ac.ProfileOutTask owner;
    public Config2FinishMainClick(Config2Ac.ProfileOutTask owner) { this.owner = owner; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.parent.finish();
        MainAc.activity.finish();
    }
}
