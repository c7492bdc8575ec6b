/*
 * When clicked, it sets TalkListFragment.reportType to "D" and hides the reason EditText. The text
 * is hidden, not cleared, so anything typed stays in the field.
 */
package app.chat.ui;

import android.view.View;
import android.widget.EditText;

public class ReasonTypeDListener implements View.OnClickListener {
    public final TalkListFragment fragment;
    public final EditText editReason;

    public ReasonTypeDListener(TalkListFragment fragment, EditText editReason) {
        this.fragment = fragment;
        this.editReason = editReason;
    }

    @Override
    public void onClick(View v) {
        fragment.reportType = "D";
        editReason.setVisibility(View.GONE);
    }
}
