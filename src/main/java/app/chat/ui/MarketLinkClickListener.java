/*
 * Dialog button listener that opens a store page through a VIEW intent, then finishes the current
 * activity.
 */
package app.chat.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.net.ApiClient;

public class MarketLinkClickListener implements DialogInterface.OnClickListener {
    private final TalkListFragment.LoadTalksTask holder;

    public MarketLinkClickListener(TalkListFragment.LoadTalksTask updateDialog) {
        this.holder = updateDialog;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("android.intent.action.VIEW");
        String marketUrl;
        
        if (this.holder.owner.storeUrl.contains("market://") || 
            this.holder.owner.storeUrl.contains("http://") || 
            this.holder.owner.storeUrl.contains("https://")) {
            marketUrl = this.holder.owner.storeUrl;
        } else {
            StringBuilder packageUrl = ApiClient.builderOf("market://details?id=");
            packageUrl.append(this.holder.owner.getActivity().getPackageName());
            marketUrl = packageUrl.toString();
        }
        
        intent.setData(Uri.parse(marketUrl));
        this.holder.owner.startActivity(intent);
        // Finishing after starting the intent means pressing back from the store page does not
        // return to this activity.
        this.holder.owner.getActivity().finish();
    }
}
