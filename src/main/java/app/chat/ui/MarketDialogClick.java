/*
 * Dialog button handler that opens the outer fragment's store address with an ACTION_VIEW intent
 * and then finishes the hosting activity.
 */
package app.chat.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.net.ApiClient;

public class MarketDialogClick implements DialogInterface.OnClickListener {
    public final BangFragment.LoadListTask owner;

    public MarketDialogClick(BangFragment.LoadListTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent go;
        String link = "market://details?id=";
        go = new Intent(Intent.ACTION_VIEW);
        go.setData(Uri.parse(owner.outer.storeUrl.contains("market://")
                || owner.outer.storeUrl.contains("http://")
                || owner.outer.storeUrl.contains("https://")
                ? owner.outer.storeUrl
                : ApiClient.builderOf(link).append(owner.outer.getActivity().getPackageName()).toString()));
        owner.outer.startActivity(go);
        owner.outer.getActivity().finish();
    }
}
