/*
 * Radio handler for report reason B on TalkThumbFragment. It overwrites the fragment's shared
 * reportType field and collapses the input, so this tap replaces any earlier reason choice.
 */
package app.chat.ui;

import android.view.View;
import android.widget.EditText;

/**
 * The typed text stays in editText; only its visibility changes.
 */
public class SetFormStateBHideClick implements View.OnClickListener {

    public final TalkThumbFragment target;
    public final EditText editText;

    public SetFormStateBHideClick(TalkThumbFragment target, EditText editText) {
        this.target = target;
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        // 유형을 B로 바꾸고 입력창을 숨김
        target.reportType = "B";
        editText.setVisibility(View.GONE);
    }
}
