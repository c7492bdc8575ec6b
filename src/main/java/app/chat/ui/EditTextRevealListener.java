/*
 * Click handler that clears the list screen's reportType to an empty string, then shows the given
 * EditText and moves focus into it so typing can start at once.
 */
package app.chat.ui;

import android.view.View;
import android.widget.EditText;

public class EditTextRevealListener implements View.OnClickListener{
    public final TalkListFragment screen;
    public final EditText inputView;

    public EditTextRevealListener(TalkListFragment screen, EditText inputView){
        this.screen = screen;
        this.inputView = inputView;
    }
    @Override
    public void onClick(View view){
        this.screen.reportType = "";
        this.inputView.setVisibility(View.VISIBLE);
        this.inputView.requestFocus();
    }
}
