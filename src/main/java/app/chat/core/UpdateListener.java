/*
 * Update-button handler for the launch screen: it opens the store page in whatever app handles the
 * URL, then closes StartAc.
 */
package app.chat.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import kr.fendalia.chat.StartAc;

public class UpdateListener implements DialogInterface.OnClickListener {
    public final StartAc.ServerCheckTask owner;

    public UpdateListener(StartAc.ServerCheckTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        StartAc screen = owner.parent;
        // A stored market, http or https URL is opened as is; otherwise this app's market page.
        String marketUrl = screen.storeUrl.contains("market://")
                || screen.storeUrl.contains("http://")
                || screen.storeUrl.contains("https://")
                ? screen.storeUrl
                : "market://details?id=" + screen.getPackageName();
        // The scheme test looks for the text anywhere in storeUrl, not only at its start.
        screen.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
        // The launch screen finishes right after the store opens, so returning to the app does not
        // resume it.
        screen.finish();
    }
}
