/*
 * Click handler that clears the TalkListFragment's reportType and shows the given EditText with
 * focus, reversing HideEditTextClickListener, which sets "A" and hides it.
 */
package app.chat.ui;

import android.view.View;
import android.widget.EditText;

public class ShowEditTextClickListener implements View.OnClickListener {
    public final TalkListFragment host;
    public final EditText editText;

    public ShowEditTextClickListener(TalkListFragment fragment, EditText editText) {
        host = fragment;
        this.editText = editText;
    }

    @Override
    public void onClick(View view) {
        host.reportType = "";
        editText.setVisibility(View.VISIBLE);
        editText.requestFocus();
    }
}
