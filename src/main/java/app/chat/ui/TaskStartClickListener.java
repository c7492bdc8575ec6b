/*
 * Click handler that starts the owning UserRowsFragment's BlockTask with the target id fixed when
 * the listener was built.
 */
package app.chat.ui;

import android.view.View;

/** 차단 작업 실행 리스너 */
public class TaskStartClickListener implements View.OnClickListener {
	public final UserRowsFragment owner;
	public final String targetId;

	public TaskStartClickListener(UserRowsFragment owner,
			String targetId) {
		this.owner = owner;
		this.targetId = targetId;
	}

	@Override
	public void onClick(View v) {
		owner.new BlockTask().execute(targetId);
	}
}
