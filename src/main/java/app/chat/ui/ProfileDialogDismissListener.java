/*
 * Click handler that dismisses the owning TalkThumbFragment's popup dialog if one is set; with
 * none, it does nothing.
 */
package app.chat.ui;

import android.view.View;

/** 다이얼로그 닫기 리스너 */
public class ProfileDialogDismissListener implements View.OnClickListener {
	public final TalkThumbFragment owner;

	public ProfileDialogDismissListener(TalkThumbFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.popupDialog != null) {
			owner.popupDialog.dismiss();
		}
	}
}
