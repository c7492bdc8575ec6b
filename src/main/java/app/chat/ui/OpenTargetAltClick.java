/*
 * Click handler that opens a notice link based on the content of the notice task's linkUrl. A web
 * address opens Web2Contents with goTitle and goUrl extras. A market address opens an ACTION_VIEW
 * intent. Any other value is loaded as an activity class name.
 */
package app.chat.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import kr.fendalia.chat.activi.Web2Contents;

public class OpenTargetAltClick implements View.OnClickListener {
    public final BangFragment.NoticeTask link;

    public OpenTargetAltClick(BangFragment.NoticeTask link) {
        this.link = link;
    }

    @Override
    public void onClick(View v) {
        Intent go;
        if (link.linkUrl.contains("http://") || link.linkUrl.contains("https://")) {
            go = new Intent(link.outer.getActivity(), Web2Contents.class);
            go.putExtra("goTitle", link.title);
            go.putExtra("goUrl", link.linkUrl);
        } else if (link.linkUrl.contains("market://")) {
            go = new Intent(Intent.ACTION_VIEW);
            go.setData(Uri.parse(link.linkUrl));
        } else {
            // A failing Class.forName or start is printed and otherwise ignored. The early return
            // skips the shared startActivity below, because this branch has already started the
            // activity itself.
            try {
                Class ac = Class.forName(link.linkUrl);
                go = new Intent(BangFragment.appContext, ac);
                link.outer.startActivity(go);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        link.outer.startActivity(go);
    }
}
