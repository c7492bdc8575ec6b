package app.chat.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.util.AppUtil;

/**
 * Ad banner click. Web and market links go to ACTION_VIEW; anything else is treated as an activity
 * class name.
 */
public class AdClickListener implements View.OnClickListener {
    public final MoreFragment.AdLoadTask task;

    public AdClickListener(MoreFragment.AdLoadTask task) {
        this.task = task;
    }

    //광고클릭시 실행//-----------------------------------------------------------------------
    @Override
    public void onClick(View v) {
        Intent intent;
        //Check ad clicktype
        if (task.fragment.adUrl.contains("market://") || task.fragment.adUrl.contains("http://") || task.fragment.adUrl.contains("https://")) {
            // user_sno is appended with '&', so the ad URL is expected to already carry a query
            // string. The stored adUrl stays as loaded, so each click appends it once.
            String url = task.fragment.adUrl + "&usno=" + AppUtil.getPreference(MoreFragment.appContext, "user_sno");
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            MoreFragment.appContext.startActivity(intent);
        } else {  //Android activity
            try {
                // adUrl must be a fully qualified class name. A failed lookup is only printed.
                Class newClass = Class.forName(task.fragment.adUrl);
                intent = new Intent(MoreFragment.appContext, newClass);
                task.fragment.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
