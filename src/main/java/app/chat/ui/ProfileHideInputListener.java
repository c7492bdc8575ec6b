/*
 * Click handler that sets the owning TalkThumbFragment's reportType to "A" and hides the given
 * EditText.
 */
package app.chat.ui;

import android.view.View;
import android.widget.EditText;

/** 신고 사유 입력창을 숨기는 리스너 */
public class ProfileHideInputListener implements View.OnClickListener {
	public final TalkThumbFragment owner;
	public final EditText input;

	public ProfileHideInputListener(TalkThumbFragment owner,
			EditText other) {
		this.owner = owner;
		// The constructor's other parameter is the field hidden on click.
		this.input = other;
	}

	@Override
	public void onClick(View v) {
		owner.reportType = "A";
		input.setVisibility(View.GONE);
	}
}
