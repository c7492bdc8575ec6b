/*
 * Send button of TalkWriteCoin's write screen. It reads the input through ApiClient.textOf. Text
 * shorter than 2 or longer than 150 characters is refused with an alert. Otherwise it starts
 * PermitTalkTask with the text and a Y or N flag from the checkbox.
 */
package app.chat.listeners;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import kr.fendalia.chat.R;
import kr.fendalia.chat.activi.TalkWriteCoin;

import app.net.ApiClient;

/**
 * Checks the message length, then sends it along with the checkbox choice.
 */
public class TalkCoinSendClickListener implements View.OnClickListener {

    public final TalkWriteCoin coin;
    public final EditText text;
    public final CheckBox checkBox;

    public TalkCoinSendClickListener(TalkWriteCoin coin, EditText text, CheckBox checkBox) {
        this.coin = coin;
        this.text = text;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        // The bounds apply to what textOf returns. For example, 1 character is refused, 2 and 150
        // are sent, and 151 gets the length alert.
        String sendResult = ApiClient.textOf(text);

        // Text must be 2 to 150 characters inclusive. Confirming this alert puts focus back on the
        // input.
        if (sendResult.toString().length() < 2) {

            // The dialog uses the static TalkWriteCoin.appContext, which must be set while this
            // screen is open.
            new AlertDialog.Builder(TalkWriteCoin.appContext, AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle(R.string.infor)
                    .setMessage(R.string.send_2)
                    .setPositiveButton(R.string.confirm, (d, w) -> text.requestFocus())
                    .show();

        } else if (sendResult.length() > 150) {

            AlertDialog.Builder builder = new AlertDialog.Builder(TalkWriteCoin.appContext, AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle(R.string.infor);
            // info_150 goes in first. appendFormattedMessage then adds the formatted now_length
            // text and returns a builder that is chained.
            StringBuilder message = new StringBuilder().append(coin.getString(R.string.info_150));
            // The current length is put into the message, e.g. 151 for a text one character too
            // long.
            ApiClient.appendFormattedMessage(coin.getString(R.string.now_length),
                    new Object[]{Integer.toString(sendResult.length())}, message, builder)
                    .setPositiveButton(R.string.confirm, (d, w) -> {})
                    .show();

        } else {
            // "Y" when the box is checked, otherwise "N"; it is passed to PermitTalkTask after the
            // text.
            String talkNow = "N";
            if (checkBox.isChecked()) {
                talkNow = "Y";
            }
            coin.new PermitTalkTask().execute(sendResult, talkNow);
        }
    }
}
