/*
 * Click handler that switches a TalkThumbFragment's tab views to the first tab: it shows the first
 * tab layout, hides the second tab and info layouts, and marks the first tab text with
 * custom_color while the second and info tab texts get custom_color_singo. SecondTabClickListener
 * does the mirror image, so both must be given the same views to stay consistent.
 */
package app.chat.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.fendalia.chat.R;

public class FirstTabClickListener implements View.OnClickListener {
    public final TalkThumbFragment fragment;
    public final LinearLayout firstTabLayout;
    public final LinearLayout secondTabLayout;
    public final TextView firstTabText;
    public final TextView secondTabText;
    public final LinearLayout infoLayout;
    public final TextView infoTabText;

    public FirstTabClickListener(TalkThumbFragment fragment, LinearLayout firstTabLayout, LinearLayout secondTabLayout, TextView firstTabText, TextView secondTabText, LinearLayout infoLayout, TextView infoTabText) {
        this.fragment = fragment;
        this.firstTabLayout = firstTabLayout;
        this.secondTabLayout = secondTabLayout;
        this.firstTabText = firstTabText;
        this.secondTabText = secondTabText;
        this.infoLayout = infoLayout;
        this.infoTabText = infoTabText;
    }

    @Override
    public void onClick(View view) {
        firstTabLayout.setVisibility(View.VISIBLE);
        secondTabLayout.setVisibility(View.GONE);
        // Colors are read through the fragment's resources on every click rather than cached at
        // construction.
        firstTabText.setBackgroundColor(fragment.getResources().getColor(R.color.custom_color));
        secondTabText.setBackgroundColor(fragment.getResources().getColor(R.color.custom_color_singo));
        infoLayout.setVisibility(View.GONE);
        infoTabText.setBackgroundColor(fragment.getResources().getColor(R.color.custom_color_singo));
    }
}
