/*
 * On a tap, sets the fragment's reportType to "C" and hides the keyword field with GONE, so it
 * also gives up its space in the layout.
 */
package app.chat.ui;

import android.view.View;
import android.widget.EditText;

public class ClearKeywordListener implements View.OnClickListener {
    public final UserThumFragment fragment;
    public final EditText keywordEdit;

    public ClearKeywordListener(UserThumFragment fragment, EditText keywordEdit) {
        this.fragment = fragment;
        this.keywordEdit = keywordEdit;
    }

    @Override
    public void onClick(View v) {
        fragment.reportType = "C";
        keywordEdit.setVisibility(android.view.View.GONE);
    }
}
