/*
 * Click listener that sets the owning TalkListFragment's reportType to "D" and hides the given
 * EditText.
 */
package app.chat.ui;

import android.view.View;
import android.widget.EditText;

// D 선택 시
public class ReportCodeDListener implements View.OnClickListener {
	public final EditText editText;
	public final TalkListFragment owner;
	public ReportCodeDListener(TalkListFragment owner, EditText editText) {
		this.owner = owner;
		this.editText = editText;
	}
	
	@Override
	public void onClick(View v) {
		owner.reportType = "D";
		// GONE removes the field from the layout as well as hiding it.
		editText.setVisibility(View.GONE);
	}	
}
