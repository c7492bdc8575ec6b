/*
 * Click handler that dismisses the owning TalkListFragment's chat dialog when it is set, and
 * otherwise does nothing.
 */
package app.chat.ui;

import android.view.View;

/** 다이얼로그 닫기 리스너 */
public class ViewDialogDismissListener implements View.OnClickListener {
	public final TalkListFragment owner;

	public ViewDialogDismissListener(TalkListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.chatDialog != null) {
			owner.chatDialog.dismiss();
		}
	}
}
