/*
 * Click handler that sets the TalkListFragment's reportType to "A" and hides the given EditText;
 * ShowEditTextClickListener undoes both steps.
 */
package app.chat.ui;

import android.view.View;
import android.widget.EditText;

public class HideEditTextClickListener implements View.OnClickListener {
    public final TalkListFragment host;
    public final EditText editText;

    public HideEditTextClickListener(TalkListFragment fragment, EditText editText) {
        host = fragment;
        this.editText = editText;
    }

    @Override
    public void onClick(View view) {
        host.reportType = "A";
        editText.setVisibility(View.GONE);
    }
}
