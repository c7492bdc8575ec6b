/*
 * When clicked, it sets TalkListFragment.reportType to "E" and hides the reason EditText. The
 * field keeps any typed text, since it is only hidden.
 */
package app.chat.ui;

import android.view.View;
import android.widget.EditText;

public class ReasonTypeEListener implements View.OnClickListener {
    public final TalkListFragment fragment;
    public final EditText editReason;

    public ReasonTypeEListener(TalkListFragment fragment, EditText editReason) {
        this.fragment = fragment;
        this.editReason = editReason;
    }

    @Override
    public void onClick(View v) {
        fragment.reportType = "E";
        editReason.setVisibility(View.GONE);
    }
}
