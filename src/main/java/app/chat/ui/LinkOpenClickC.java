/*
 * Opens the owner fragment's noticeLinkUrl when a notice is clicked. An http or https link opens
 * in Web2Contents, with the notice title and URL passed as the goTitle and goUrl extras. A market
 * link is handed to a view intent. Any other string is treated as an activity class. The first two
 * cases share the single startActivity call at the end, while the class case starts its own
 * activity and returns.
 */
package app.chat.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import kr.fendalia.chat.activi.Web2Contents;

public class LinkOpenClickC implements View.OnClickListener {
    public final ChatListFragment.NoticeTask holder;

    public LinkOpenClickC(ChatListFragment.NoticeTask holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        if (this.holder.fragment.noticeLinkUrl.contains("http://") || this.holder.fragment.noticeLinkUrl.contains("https://")) {
            intent = new Intent(this.holder.fragment.getActivity(), Web2Contents.class);
            intent.putExtra("goTitle", this.holder.fragment.noticeTitle);
            intent.putExtra("goUrl", this.holder.fragment.noticeLinkUrl);
        } else if (!this.holder.fragment.noticeLinkUrl.contains("market://")) {
            // Anything that is not a link is treated as an activity class name
            try {
                Class<?> management = Class.forName(this.holder.fragment.noticeLinkUrl);
                ChatListFragment fragment = this.holder.fragment;
                Intent intent2 = new Intent(fragment.appContext, management);
                fragment.startActivity(intent2);
                // The return skips the shared startActivity below, because intent is unset on this
                // branch.
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(this.holder.fragment.noticeLinkUrl));
        }
        this.holder.fragment.startActivity(intent);
    }
}
