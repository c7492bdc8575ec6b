/*
 * Guards sending a message from a UserThumFragment dialog: the text is read once through
 * ApiClient.textOf, then empty, 1 to 200 and over 200 characters each take their own path. Only
 * the middle range starts SendTalkTask; the other two show a notice whose OK button returns focus
 * to the input.
 */
package app.chat.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import app.net.ApiClient;
import kr.fendalia.chat.R;

/**
 * Send-button handler. It checks the typed text's length, then either starts a SendTalkTask with the
 * captured content and the text or shows a notice.
 */
public class SendClickListener2 implements View.OnClickListener {
    private final EditText input;
    /**
     * Fixed at construction and sent as the first SendTalkTask argument, ahead of the typed text.
     */
    private final String content;
    private final UserThumFragment owner;

    public SendClickListener2(UserThumFragment dialog, EditText inputField, String messageContent) {
        this.owner = dialog;
        this.input = inputField;
        this.content = messageContent;
    }

    public void onClick(View v) {
        String message = ApiClient.textOf(this.input);
        AlertDialog.Builder dialogBuilder;
        
        if (message.length() == 0) {
            dialogBuilder = new AlertDialog.Builder(this.owner.getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(R.string.infor)
                .setMessage(R.string.info_no_message);
                
            dialogBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    input.requestFocus();
                }
            }).show();
            return;
        }
        
        // The limit is inclusive: 200 characters are sent, 201 get the length notice.
        if (message.length() <= 200) {
            this.owner.getActivity();
            this.owner.new SendTalkTask().execute(new String[]{this.content, message});
            return;
        }
        
        // The over-limit notice is built on the static sAppContext, not on the activity used for
        // the empty-text notice.
        dialogBuilder = new AlertDialog.Builder(UserThumFragment.sAppContext, AlertDialog.THEME_HOLO_LIGHT)
            .setTitle(R.string.infor);
            
        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append(owner.getString(R.string.info_200));
        messageBuilder.append(" ");
        // formatMessage gets the now_length format with the current length as text, the builder
        // already holding info_200 plus a space, and the dialog builder, and returns the builder
        // to show; e.g. a 250-character entry passes "250".
        dialogBuilder = ApiClient.formatMessage(owner.getString(R.string.now_length), new Object[]{Integer.toString(message.length())}, messageBuilder, dialogBuilder);
        
        dialogBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                input.requestFocus();
            }
        }).show();
    }
}
