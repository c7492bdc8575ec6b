/*
 * Switches TalkListFragment's three-part tab layout to the first tab. It shows the first content
 * layout, hides the other two, and colors the first label with custom_color and the other two with
 * custom_color_singo. The views come in through the constructor, so the listener acts only on
 * those instances.
 */
package app.chat.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.fendalia.chat.R;

//탭제어
public class ShowFirstTabListener implements View.OnClickListener {
    public final TalkListFragment fragment;
    public final LinearLayout layFirst, laySecond, layThird;
    public final TextView txtFirst, txtSecond, txtThird;

    public ShowFirstTabListener(TalkListFragment fragment, LinearLayout layFirst, LinearLayout laySecond, TextView txtFirst, TextView txtSecond, LinearLayout layThird,
                                TextView txtThird) {
        this.fragment = fragment;
        this.layFirst = layFirst;
        this.laySecond = laySecond;
        this.txtFirst = txtFirst;
        this.txtSecond = txtSecond;
        this.layThird = layThird;
        this.txtThird = txtThird;
    }

    @Override
    public void onClick(View v) {
        // All three layouts and labels are set on every click, so the result doesn't depend on
        // which tab showed before.
        layFirst.setVisibility(View.VISIBLE);
        laySecond.setVisibility(View.GONE);
        // Colors are read through the fragment's resources, so the fragment must still be attached
        // when the click arrives.
        txtFirst.setBackgroundColor(fragment.getResources().getColor(R.color.custom_color));  //진한색
        txtSecond.setBackgroundColor(fragment.getResources().getColor(R.color.custom_color_singo));  //연한색
        layThird.setVisibility(View.GONE);
        txtThird.setBackgroundColor(fragment.getResources().getColor(R.color.custom_color_singo));
    }
}
