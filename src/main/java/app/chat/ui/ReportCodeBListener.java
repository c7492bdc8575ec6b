/*
 * Click listener that sets the owning TalkThumbFragment's reportType to "B" and hides the given
 * EditText.
 */
package app.chat.ui;

import android.view.View;
import android.widget.EditText;

public class ReportCodeBListener implements View.OnClickListener {
	public final EditText editText;
	public final TalkThumbFragment owner;
	public ReportCodeBListener(TalkThumbFragment owner, EditText editText) {
		this.owner = owner;
		this.editText = editText;
	}

	@Override
	public void onClick(View v) {
		owner.reportType = "B";
		// GONE removes the field from the layout as well as hiding it.
		editText.setVisibility(View.GONE);
	}
}
