/*
 * Click handler on one phrase row. It shows a confirm dialog, and on confirm it starts
 * TalkWriteNormal's delete task with the row's talk_sno; cancel does nothing.
 */
package app.chat.core.listeners;

import android.app.AlertDialog;
import android.view.View;

import kr.fendalia.chat.R;
import kr.fendalia.chat.activi.TalkWriteNormal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for confirmation before a phrase entry is deleted.
 */
public class DeleteMemoClick implements View.OnClickListener {

    public final TalkWriteNormal.PermitListTask holder;
    /**
     * The row's JSON, read only when confirm is pressed.
     */
    public final JSONObject data;

    public DeleteMemoClick(TalkWriteNormal.PermitListTask holder, JSONObject data) {
        this.holder = holder;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        // The dialog uses the static TalkWriteNormal.currentContext, so that screen must have set
        // it before the click.
        new AlertDialog.Builder(TalkWriteNormal.currentContext, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(R.string.confirm)
                .setMessage(R.string.talk_delete_ok)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    try {
                        // A missing talk_sno throws JSONException, which is only printed, and then
                        // no delete task starts.
                        holder.outer.new PermitDeleteTask().execute(data.getString("talk_sno"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                })
                .setNegativeButton(R.string.cancel, (d, w) -> {})
                .show();
    }
}
