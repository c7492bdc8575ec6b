/*
 * Click handler that switches the talk list to its first of three panels. layoutA is shown,
 * layoutB and layoutC are hidden, and labelA gets custom_color while the other two labels get
 * custom_color_singo. ShowSecondTabClick does the mirror for layoutB, so both handlers must
 * receive the same views in the same roles.
 */
package app.chat.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.fendalia.chat.R;

public class ShowFirstTabClick implements View.OnClickListener {
    /**
     * The fragment is used only for its Resources when looking up the two label colors.
     */
    public final TalkListFragment owner;
    public final LinearLayout layoutA;
    public final LinearLayout layoutB;
    public final TextView labelA;
    public final TextView labelB;
    public final LinearLayout layoutC;
    public final TextView labelC;

    public ShowFirstTabClick(TalkListFragment owner,
                      LinearLayout layoutA,
                      LinearLayout layoutB,
                      TextView labelA,
                      TextView labelB,
                      LinearLayout layoutC,
                      TextView labelC) {
        this.owner = owner;
        this.layoutA = layoutA;
        this.layoutB = layoutB;
        this.labelA = labelA;
        this.labelB = labelB;
        this.layoutC = layoutC;
        this.labelC = labelC;
    }

    @Override
    public void onClick(View v) {
        // Exactly one layout ends up visible, and its label is the only one colored custom_color.
        this.layoutA.setVisibility(View.VISIBLE);
        this.layoutB.setVisibility(View.GONE);
        this.labelA.setBackgroundColor(this.owner.getResources().getColor(R.color.custom_color));
        this.labelB.setBackgroundColor(this.owner.getResources().getColor(R.color.custom_color_singo));
        this.layoutC.setVisibility(View.GONE);
        this.labelC.setBackgroundColor(this.owner.getResources().getColor(R.color.custom_color_singo));
    }
}
