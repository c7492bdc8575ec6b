/*
 * Click handler that asks the user to confirm and then deletes one talk entry, identified by the
 * talk_sno value in its JSON object.
 */
package app.chat.listeners;

import android.app.AlertDialog;
import android.view.View;

import kr.fendalia.chat.R;
import kr.fendalia.chat.activi.TalkWriteCoin;

import org.json.JSONException;
import org.json.JSONObject;

public class TalkDeleteClickListener implements View.OnClickListener {

    public final TalkWriteCoin.TalkListTask holder;
    /**
     * The JSON row for the talk this button belongs to; it is read only when the user confirms.
     */
    public final JSONObject talk;

    public TalkDeleteClickListener(TalkWriteCoin.TalkListTask holder, JSONObject talk) {
        this.holder = holder;
        this.talk = talk;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(TalkWriteCoin.appContext, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(R.string.confirm)
                .setMessage(R.string.talk_delete_ok)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    try {
                        // If talk_sno is missing, getString throws, the stack trace is printed,
                        // and no delete task starts.
                        holder.outer.new DeleteTalkTask().execute(talk.getString("talk_sno"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                })
                .setNegativeButton(R.string.cancel, (d, w) -> {})
                .show();
    }
}
