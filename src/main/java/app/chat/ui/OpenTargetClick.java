package app.chat.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import kr.fendalia.chat.activi.Web2Contents;

/**
 * Click handler that opens the outer fragment's notice link based on what noticeLinkUrl contains.
 * A web address opens Web2Contents with noticeTitle and the URL as goTitle and goUrl. A market
 * address opens an ACTION_VIEW intent. Any other value is treated as an activity class name
 * started from the fragment's context.
 */
public class OpenTargetClick implements View.OnClickListener {
    public final UserListFragment.NoticeTask link;

    public OpenTargetClick(UserListFragment.NoticeTask link) {
        this.link = link;
    }

    @Override
    public void onClick(View v) {
        Intent go;
        if (link.outer.noticeLinkUrl.contains("http://") || link.outer.noticeLinkUrl.contains("https://")) {
            go = new Intent(link.outer.getActivity(), Web2Contents.class);
            go.putExtra("goTitle", link.outer.noticeTitle);
            go.putExtra("goUrl", link.outer.noticeLinkUrl);
        } else if (link.outer.noticeLinkUrl.contains("market://")) {
            go = new Intent(Intent.ACTION_VIEW);
            go.setData(Uri.parse(link.outer.noticeLinkUrl));
        } else {
            // An unknown class name or a failed start is printed and swallowed. The return
            // prevents a second startActivity with an unassigned intent.
            try {
                Class ac = Class.forName(link.outer.noticeLinkUrl);
                go = new Intent(link.outer.context, ac);
                link.outer.startActivity(go);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        link.outer.startActivity(go);
    }
}
