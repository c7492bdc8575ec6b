/*
 * Opens the owner fragment's bannerLinkUrl when a banner is clicked. A value containing a market,
 * http or https scheme is opened as a view intent, with the user's stored number appended. Any
 * other value is loaded as an activity class, and that activity is started.
 */
package app.chat.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.util.AppUtil;

public class LinkOpenClick implements View.OnClickListener {
    public final ChatListFragment.AdBannerTask holder;

    public LinkOpenClick(ChatListFragment.AdBannerTask holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The check uses contains, not a prefix test, so a scheme appearing anywhere in the string
        // counts as a link.
        if (this.holder.fragment.bannerLinkUrl.contains("market://") || this.holder.fragment.bannerLinkUrl.contains("http://") || this.holder.fragment.bannerLinkUrl.contains("https://")) {
            ChatListFragment fragment = this.holder.fragment;
            // The parameter is always joined with "&", so the URL needs a query string already.
            // For example, a URL ending in "?id=7" gains "&usno=" plus the stored user_sno
            // preference.
            String url = fragment.bannerLinkUrl.concat("&usno=" + AppUtil.getPref(this.holder.fragment.appContext, "user_sno"));
            ChatListFragment fragment2 = this.holder.fragment;
            fragment2.appContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            return;
        }
        // Anything that is not a link is treated as an activity class name
        try {
            Class<?> management = Class.forName(this.holder.fragment.bannerLinkUrl);
            ChatListFragment fragment3 = this.holder.fragment;
            Intent intent = new Intent(fragment3.appContext, management);
            fragment3.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
