/*
 * Click listener that sets the owning TalkThumbFragment's reportType to "C" and hides the given
 * EditText.
 */
package app.chat.ui;

import android.view.View;
import android.widget.EditText;

public class ReportCodeCListener implements View.OnClickListener {
	public final EditText editText;
	public final TalkThumbFragment owner;
	public ReportCodeCListener(TalkThumbFragment owner, EditText editText) {
		this.owner = owner;
		this.editText = editText;
	}

	@Override
	public void onClick(View v) {
		owner.reportType = "C";
		// GONE removes the field from the layout as well as hiding it.
		editText.setVisibility(View.GONE);
	}
}
