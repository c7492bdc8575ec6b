/*
 * Click handler that reads a point amount from the given field and either sends it or shows a
 * notice. Empty text shows a missing-input notice, and a value below 100 shows a minimum notice.
 * Both notices return focus to the field when confirmed. Values of 100 or more start the chat
 * activity's gift task with the room info's gcm_fuser_sno and the typed text.
 */
package app.chat.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import java.math.BigInteger;

import app.net.ApiClient;
import kr.fendalia.chat.R;
import kr.fendalia.chat.activi.Chat2Ac;

public class Chat2SendPointClick implements View.OnClickListener {
    private final EditText input;
    private final Chat2Ac activity;
    public Chat2SendPointClick(Chat2Ac parent, EditText editText) {
        activity = parent;
        input = editText;
    }
    @Override
    public void onClick(View v) {
        // The check below is on length only, so an empty field is the one case caught before
        // numeric parsing.
        String point = ApiClient.textOf(input);
        if (point.length() == 0) {
            new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.infor).setMessage(R.string.point_no_input).setTitle(R.string.infor).setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Focus goes back to the amount field after the notice so the user can type a
                    // value.
                    input.requestFocus();
                }
            }).show();
        } else if (new BigInteger(point).compareTo(BigInteger.valueOf(100)) >= 0) {
            // Amounts of 100 or more, however many digits, are sent as the raw typed text.
            activity.new SendGiftTask().execute(activity.roomInfo.getString("gcm_fuser_sno"), point);
        } else {
            // This branch is reached for amounts below 100, such as "99" or "0". Text that is not
            // an integer never gets here, because new BigInteger throws first.
            new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.infor).setMessage(R.string.point_1000).setTitle(R.string.infor).setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    input.requestFocus();
                }
            }).show();
        }
    }
}
