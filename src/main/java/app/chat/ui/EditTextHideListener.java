/*
 * Click handler that sets the screen's reportType to "D" and hides the given EditText with GONE,
 * so the field no longer takes layout space.
 */
package app.chat.ui;

import android.view.View;
import android.widget.EditText;

public class EditTextHideListener implements View.OnClickListener{
    public final TalkThumbFragment screen;
    public final EditText inputView;

    public EditTextHideListener(TalkThumbFragment screen, EditText inputView){
        this.screen = screen;
        this.inputView = inputView;
    }
    @Override
    public void onClick(View view){
        this.screen.reportType = "D";
        this.inputView.setVisibility(View.GONE);
    }
}
