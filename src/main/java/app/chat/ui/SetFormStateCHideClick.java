/*
 * Radio handler for reason C of a TalkThumbFragment report form. Unlike INVISIBLE, View.GONE also
 * frees the input's space in the layout, and any text the input held is kept.
 */
package app.chat.ui;

import android.view.View;
import android.widget.EditText;

/**
 * Sets reportType on the given fragment to "C" and hides the free-text input.
 */
public class SetFormStateCHideClick implements View.OnClickListener {
    public final TalkThumbFragment fragment;
    public final EditText input;

    public SetFormStateCHideClick(TalkThumbFragment fragment, EditText input) {
        this.fragment = fragment;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        fragment.reportType = "C";
        input.setVisibility(View.GONE);
    }
}
