/*
 * Handles the send button of a message box owned by a TalkListFragment by checking the length of
 * the typed text before sending it. The text is read through ApiClient.getText. Empty text brings
 * up an alert. Text of 1 to 200 characters starts the owner's SendConsultTask. Longer text brings
 * up an alert that reports the current length. Both alerts put the focus back on the input when
 * confirmed, so the user can edit and press send again.
 */
package app.chat.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import app.net.ApiClient;

import kr.fendalia.chat.R;

public class SendClickListener implements View.OnClickListener {

    public final TalkListFragment owner;
    public final EditText input;
    public final String targetUserSno;
    public final String extra;
    public SendClickListener(TalkListFragment owner, EditText input, String targetUserSno, String extra) {
        this.owner = owner;
        this.input = input;
        this.targetUserSno = targetUserSno;
        this.extra = extra;
    }

    @Override
    public void onClick(View view) {

        String contents = ApiClient.getText(input);

        AlertDialog.Builder alert;

        if (contents.length() == 0) {
            alert = new AlertDialog.Builder(owner.getActivity(), AlertDialog.THEME_HOLO_LIGHT);
            alert.setTitle(R.string.infor);
            alert.setMessage(R.string.info_no_message);
            alert.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    input.requestFocus();
                }
            }).show();
        } else if (contents.length() <= 200) {
            owner.getActivity();
            // The task gets its parameters in this order: target user sno, message text, extra.
            // For example, 200 characters are sent, while 201 characters fall through to the
            // length warning below.
            owner.new SendConsultTask().execute(new String[]{targetUserSno, contents, extra});
        } else {
            alert = new AlertDialog.Builder(TalkListFragment.appContext, AlertDialog.THEME_HOLO_LIGHT);
            alert.setTitle(R.string.infor);
            // ApiClient.setFormattedMessage receives the now_length text with the length as its
            // single argument, plus the info_200 text followed by a space. The builder it returns
            // replaces alert, and the confirm button is added to that builder.
            alert = ApiClient.setFormattedMessage(owner.getString(R.string.now_length), new Object[]{Integer.toString(contents.length())},
                    new StringBuilder().append(owner.getString(R.string.info_200)).append(" "), alert);
            alert.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    input.requestFocus();
                }
            }).show();
        }
    }
}
