/*
 * Click handler that opens the notice link stored on the notice task's parent activity, choosing
 * the target from the link text. http or https links open in the in-app web activity along with
 * the notice title. market or onestore links go to a system view intent. Anything else is loaded
 * as an activity class by name.
 */
package app.chat.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import kr.fendalia.chat.activi.Coin3Buy;
import kr.fendalia.chat.activi.Web2Contents;

public class Coin3LinkOpenClick implements View.OnClickListener {
    private final Coin3Buy.BillNoticeTask owner;
    public Coin3LinkOpenClick(Coin3Buy.BillNoticeTask o) { owner = o; }
    @Override
    public void onClick(View view) {
        Intent intent;
        // The check uses contains rather than startsWith, so a scheme anywhere in the text
        // matches.
        if (owner.parent.noticeLinkUrl.contains("http://") ||
                owner.parent.noticeLinkUrl.contains("https://")) {
            intent = new Intent(owner.parent, Web2Contents.class);
            intent.putExtra("goTitle", owner.parent.noticeTitle);
            intent.putExtra("goUrl", owner.parent.noticeLinkUrl);
        } else if (owner.parent.noticeLinkUrl.contains("market://") ||
                owner.parent.noticeLinkUrl.contains("onestore://")) {
            intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(owner.parent.noticeLinkUrl));
        } else {
            // Any other link is treated as the class name of an activity
            try {
                // Class.forName needs a fully qualified class name. If loading or starting fails,
                // the trace is printed and the click does nothing.
                Class<?> activityTemp = Class.forName(owner.parent.noticeLinkUrl);
                Intent activityIntent = new Intent(Coin3Buy.context, activityTemp);
                owner.parent.startActivity(activityIntent);
                // This return skips the shared startActivity at the end, because this branch has
                // already started its own intent.
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        owner.parent.startActivity(intent);
    }
}
