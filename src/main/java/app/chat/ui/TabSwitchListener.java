/*
 * Switches TalkListFragment to its third tab on any tap, whichever view was tapped: layout2 is
 * shown, layout0 and layout1 are hidden with GONE, and tab2Text alone gets custom_color.
 */
package app.chat.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.fendalia.chat.R;

public class TabSwitchListener implements View.OnClickListener {
    public final TalkListFragment fragment;
    public final LinearLayout layout0;
    public final LinearLayout layout1;
    public final LinearLayout layout2;
    public final TextView tab0Text;
    public final TextView tab1Text;
    public final TextView tab2Text;

    public TabSwitchListener(TalkListFragment fragment, LinearLayout layout0, LinearLayout layout1, LinearLayout layout2, TextView tab0Text, TextView tab1Text, TextView tab2Text) {
        this.fragment = fragment;
        this.layout0 = layout0;
        this.layout1 = layout1;
        this.layout2 = layout2;
        this.tab0Text = tab0Text;
        this.tab1Text = tab1Text;
        this.tab2Text = tab2Text;
    }

    @Override
    public void onClick(View v) {

        layout0.setVisibility(View.GONE);
        layout1.setVisibility(View.GONE);
        layout2.setVisibility(View.VISIBLE);

        // The colours come from the fragment's resources, so the fragment must be attached when
        // clicked; the two other tabs get custom_color_singo as the unselected look.
        tab0Text.setBackgroundColor(fragment.getResources().getColor(R.color.custom_color_singo));
        tab1Text.setBackgroundColor(fragment.getResources().getColor(R.color.custom_color_singo));
        tab2Text.setBackgroundColor(fragment.getResources().getColor(R.color.custom_color));
    }
}
