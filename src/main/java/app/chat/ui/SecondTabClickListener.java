/*
 * Click handler that switches a TalkThumbFragment's tab views to the second tab: it hides the
 * first tab and info layouts, shows the second tab layout, and marks the second tab text with
 * custom_color while the first and info tab texts get custom_color_singo. FirstTabClickListener
 * does the mirror image, so both must be given the same views to stay consistent.
 */
package app.chat.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.fendalia.chat.R;

public class SecondTabClickListener implements View.OnClickListener {
    public final TalkThumbFragment fragment;
    public final LinearLayout firstTabLayout;
    public final LinearLayout secondTabLayout;
    public final TextView firstTabText;
    public final TextView secondTabText;
    public final LinearLayout infoLayout;
    public final TextView infoTabText;

    public SecondTabClickListener(TalkThumbFragment fragment, LinearLayout firstTabLayout, LinearLayout secondTabLayout, TextView firstTabText, TextView secondTabText, LinearLayout infoLayout, TextView infoTabText) {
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
        firstTabLayout.setVisibility(View.GONE);
        secondTabLayout.setVisibility(View.VISIBLE);
        // Colors are read through the fragment's resources on every click rather than cached at
        // construction.
        firstTabText.setBackgroundColor(fragment.getResources().getColor(R.color.custom_color_singo));
        secondTabText.setBackgroundColor(fragment.getResources().getColor(R.color.custom_color));
        infoLayout.setVisibility(View.GONE);
        infoTabText.setBackgroundColor(fragment.getResources().getColor(R.color.custom_color_singo));
    }
}
