/*
 * Click handler that validates a typed message in UserSearchFragment and, if it passes, starts a
 * new SendMessageTask with the stored content and the message. Accepted lengths are 1 to 200,
 * counted with String.length on the text from ApiClient.textOf. Outside that range an alert is
 * shown and nothing is sent.
 */
package app.chat.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import app.net.ApiClient;
import kr.fendalia.chat.R;

public class SubmitReportClick2 implements View.OnClickListener {
    public final UserSearchFragment owner;
    public final EditText input;
    public final String content;

    public SubmitReportClick2(UserSearchFragment owner, EditText input, String content) {
        this.owner = owner;
        this.input = input;
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        String message = ApiClient.textOf(this.input);
        // Empty input alerts with info_no_message, and confirming returns focus to the input.
        if (message.length() == 0) {
            new AlertDialog.Builder(this.owner.getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle(R.string.infor)
                    .setMessage(R.string.info_no_message)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            input.requestFocus();
                        }
                    })
                    .show();
            return;
        }
        // Exactly 200 passes. For 205, info_200 plus a space is built, then
        // ApiClient.setFormattedMessage receives now_length and the argument "205" and returns the
        // builder used for the button. This alert uses the shared appContext rather than the
        // activity.
        if (message.length() > 200) {
            AlertDialog.Builder builder = new AlertDialog.Builder(UserSearchFragment.appContext,
                            AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle(R.string.infor);
            StringBuilder text = new StringBuilder().append(this.owner.getString(R.string.info_200)).append(" ");
            ApiClient.setFormattedMessage(this.owner.getString(R.string.now_length),
                            new Object[]{Integer.toString(message.length())}, text, builder)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            input.requestFocus();
                        }
                    })
                    .show();
            return;
        }
        this.owner.getActivity();
        owner.new SendMessageTask().execute(content, message);
    }
}
