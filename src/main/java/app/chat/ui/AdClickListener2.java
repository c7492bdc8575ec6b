package app.chat.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.util.AppUtil;

public class AdClickListener2 implements View.OnClickListener {
    public final UserListFragment.AdBannerTask adTask;

    public AdClickListener2(UserListFragment.AdBannerTask adTask) {
        this.adTask = adTask;
    }

    @Override
    public void onClick(View v) {
        if (adTask.fragment.adUrl.contains("market://") == true || adTask.fragment.adUrl.contains("http://") == true || adTask.fragment.adUrl.contains("https://") == true) {
            String link = adTask.fragment.adUrl + "&usno=" + AppUtil.getPreference(adTask.fragment.context, "user_sno");
            Intent myIntent5 = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            adTask.fragment.context.startActivity(myIntent5);
        } else {
            // anything that is not a link is treated as an activity class name
            try {
                // If the class cannot be found or started, the exception is only logged.
                Class target6 = Class.forName(adTask.fragment.adUrl);
                Intent myIntent6 = new Intent(adTask.fragment.context, target6);
                adTask.fragment.startActivity(myIntent6);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
