/*
 * Click listener that shows the third of three panels in a UserThumFragment and hides the other
 * two, then marks the third tab as selected. It keeps the three panels, their tab labels and the
 * fragment, which is used only to read colour resources. The clicked view is ignored, so the
 * result is the same whichever view it is attached to.
 */
package app.chat.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.fendalia.chat.R;

public class AltTabSwitchListener implements View.OnClickListener {
	public final TextView firstTab;
	public final TextView secondTab;
	public final TextView thirdTab;
	public final LinearLayout firstPanel;
	public final LinearLayout secondPanel;
	public final LinearLayout thirdPanel;
	public final UserThumFragment owner;
	
	public AltTabSwitchListener(UserThumFragment owner,
						LinearLayout firstPanel, LinearLayout secondPanel,
						LinearLayout thirdPanel, TextView firstTab,
						TextView secondTab, TextView thirdTab) {
		this.owner = owner;
		this.firstPanel = firstPanel;
		this.secondPanel = secondPanel;
		this.thirdPanel = thirdPanel;
		this.firstTab = firstTab;
		this.secondTab = secondTab;
		this.thirdTab = thirdTab;
	}

	@Override
	public void onClick(View v) {
		// Both other panels are set to GONE, so they take no layout space and only the third is
		// laid out.
		firstPanel.setVisibility(View.GONE);
		secondPanel.setVisibility(View.GONE);
		thirdPanel.setVisibility(View.VISIBLE);
		// 선택 집중 끄기
		firstTab.setBackgroundColor(owner.getResources().getColor(
				R.color.custom_color_singo));
		secondTab.setBackgroundColor(owner.getResources().getColor(
				R.color.custom_color_singo));
		// The third tab gets custom_color while the other two get custom_color_singo, so exactly
		// one tab looks selected.
		thirdTab.setBackgroundColor(owner.getResources().getColor(
				R.color.custom_color));
	}
}
