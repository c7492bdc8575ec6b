/*
 * Checks the message in the input field before starting the owner's ConsulSendTask. An empty
 * message or one over 200 characters shows an info dialog, and its confirm button returns focus to
 * the input. Any other message is sent together with the fixed category and type.
 */
package app.chat.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import app.net.ApiClient;
import kr.fendalia.chat.R;

public class ValidateSubmitClick implements View.OnClickListener {
    public final TalkThumbFragment owner;
    public final EditText input;
    public final String category;
    public final String type;

    public ValidateSubmitClick(TalkThumbFragment owner, EditText input, String category, String type) {
        this.owner = owner;
        this.input = input;
        this.category = category;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        String text = ApiClient.textOf(input);
        // Length is taken from whatever ApiClient.textOf returns for the field.
        if (text.length() == 0) {
            new AlertDialog.Builder(owner.getActivity(), AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.infor).setMessage(R.string.info_no_message).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    input.requestFocus();
                }
            }).show();
        } else if (text.length() > 200) {
            // Message is limited to 200 characters; show the current length
            AlertDialog.Builder builder = new AlertDialog.Builder(TalkThumbFragment.appContext, AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.infor);
            // The body is the info_200 text plus a space, followed by now_length formatted with
            // the count. For example, a 250-character message shows that text followed by
            // now_length filled with "250".
            StringBuilder message = new StringBuilder().append(owner.getString(R.string.info_200)).append(" ");
            // The helper's return value is chained as the builder, so the dialog gets its confirm
            // button and is shown from it.
            ApiClient.setFormattedMessage(owner.getString(R.string.now_length), new Object[]{Integer.toString(text.length())}, message, builder).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    input.requestFocus();
                }
            }).show();
        } else {
            owner.getActivity();
            // Exactly 200 characters passes. The task arguments are ordered category, message,
            // type.
            owner.new ConsulSendTask().execute(new String[]{category, text, type});
        }
    }
}
