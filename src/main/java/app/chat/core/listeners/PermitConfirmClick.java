/*
 * Dialog button handler shown after a PermitTask: it empties the phrase list layout and reloads it
 * with a new PermitListTask reached through the task's outer activity.
 */
package app.chat.core.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.TalkWriteNormal;

/**
 * Clears the phrase list rows before fetching again, so old rows are not shown twice.
 */
public class PermitConfirmClick implements DialogInterface.OnClickListener {

    public final TalkWriteNormal.PermitTask holder;

    public PermitConfirmClick(TalkWriteNormal.PermitTask holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        holder.outer.listLayout.removeAllViews();
        holder.outer.new PermitListTask().execute();
    }
}
