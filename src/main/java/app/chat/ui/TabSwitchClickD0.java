/*
 * Tab click listener that shows layoutC and hides layoutA and layoutB. The selected tab label gets
 * custom_color, and the other two get custom_color_singo. Both visibility and color are set on
 * every click, whatever tab was shown before, so the result does not depend on prior state. Colors
 * are read from the owner's resources, so the owner fragment must be attached when clicked.
 */
package app.chat.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.fendalia.chat.R;

public class TabSwitchClickD0 implements View.OnClickListener {
    public final TalkListFragment owner;
    public final LinearLayout layoutA;
    public final LinearLayout layoutB;
    public final LinearLayout layoutC;
    public final TextView textA;
    public final TextView textB;
    public final TextView textC;

    public TabSwitchClickD0(TalkListFragment owner, LinearLayout layoutA, LinearLayout layoutB, LinearLayout layoutC, TextView textA, TextView textB, TextView textC) {
        this.owner = owner;
        this.layoutA = layoutA;
        this.layoutB = layoutB;
        this.layoutC = layoutC;
        this.textA = textA;
        this.textB = textB;
        this.textC = textC;
    }

    @Override
    public void onClick(View view) {
        this.layoutA.setVisibility(View.GONE);
        this.layoutB.setVisibility(View.GONE);
        this.layoutC.setVisibility(View.VISIBLE);
        this.textA.setBackgroundColor(this.owner.getResources().getColor(R.color.custom_color_singo));
        this.textB.setBackgroundColor(this.owner.getResources().getColor(R.color.custom_color_singo));
        this.textC.setBackgroundColor(this.owner.getResources().getColor(R.color.custom_color));
    }
}
