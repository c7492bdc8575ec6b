/*
 * Click handler that sets the TalkThumbFragment's reportType to "A" and hides the given EditText,
 * so input and type change together.
 */
package app.chat.ui;

import android.view.View;
import android.widget.EditText;

public class HideEditTextOnClickListener implements View.OnClickListener {
    public final TalkThumbFragment host;
    public final EditText editText;

    public HideEditTextOnClickListener(TalkThumbFragment fragment, EditText editText) {
        host = fragment;
        this.editText = editText;
    }

    @Override
    public void onClick(View view) {
        host.reportType = "A";
        editText.setVisibility(View.GONE);
    }
}
