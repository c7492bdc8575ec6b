/*
 * Click handler for UserThumFragment that sets reportType to "A" and hides the given input with
 * GONE, so it takes no layout space.
 */
package app.chat.ui;

import android.view.View;
import android.widget.EditText;

/** 신고 사유 입력창을 숨기는 리스너 */
public class TalkHideInputListener implements View.OnClickListener {
	public final UserThumFragment owner;
	public final EditText input;

	public TalkHideInputListener(UserThumFragment owner, EditText input) {
		this.owner = owner;
		this.input = input;
	}

	@Override
	public void onClick(View v) {
		owner.reportType = "A";
		input.setVisibility(View.GONE);
	}
}
