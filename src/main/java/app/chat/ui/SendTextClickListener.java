/*
 * Guards sending a chat message from a TalkThumbFragment: the typed text is read once and sorted
 * by length into empty, 1 to 200 and over 200. Both notice paths leave the text in place and
 * refocus the input on OK, so the user can edit and press send again.
 */
package app.chat.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import app.net.ApiClient;
import kr.fendalia.chat.R;

/**
 * Send-button handler for the chat list. Empty or over-long text only shows a notice. Otherwise
 * TalkSendTask runs with the captured content and the text.
 */
public class SendTextClickListener implements View.OnClickListener {
    private final TalkThumbFragment owner;
    /**
     * Captured at construction and passed as the first TalkSendTask argument, ahead of the typed
     * text.
     */
    private final String content;
    private final EditText input;

    public SendTextClickListener(TalkThumbFragment chatListFragment, EditText inputField, String messageContent) {
        this.owner = chatListFragment;
        this.input = inputField;
        this.content = messageContent;
    }

    public void onClick(View v) {
        String message = ApiClient.textOf(this.input);
        AlertDialog.Builder dialogBuilder;
        
        // Empty text shows a notice built on the fragment's activity and sends nothing.
        if (message.length() == 0) {
            dialogBuilder = new AlertDialog.Builder(this.owner.getActivity(), AlertDialog.THEME_HOLO_LIGHT);
            dialogBuilder.setTitle(R.string.infor)
                         .setMessage(R.string.info_no_message)
                         .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                             public void onClick(DialogInterface dialog, int which) {
                                 input.requestFocus();
                             }
                         })
                         .show();
        } else if (message.length() <= 200) {
            this.owner.getActivity();
            TalkThumbFragment chatFragment = this.owner;
            chatFragment.new TalkSendTask().execute(new String[]{this.content, message});
        } else {
            // The over-limit notice uses the static appContext instead of the activity used above.
            dialogBuilder = new AlertDialog.Builder(TalkThumbFragment.appContext, AlertDialog.THEME_HOLO_LIGHT);
            dialogBuilder.setTitle(R.string.infor);
            
            // The prefix is the info_200 text plus a space; it is passed to formatMessage with the
            // now_length format and the length as text, e.g. "230" for a 230-character entry,
            // which returns the builder to show.
            StringBuilder messageBuilder = new StringBuilder();
            messageBuilder.append(owner.getString(R.string.info_200));
            messageBuilder.append(" ");
            
            dialogBuilder = ApiClient.formatMessage(owner.getString(R.string.now_length), 
                                      new Object[]{Integer.toString(message.length())}, 
                                      messageBuilder, 
                                      dialogBuilder);
            
            dialogBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    input.requestFocus();
                }
            }).show();
        }
    }
}
