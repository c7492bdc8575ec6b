/*
 * Dialog click handler that rebuilds the talk list by clearing its layout and starting a fresh
 * list task.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.TalkWriteCoin;

public class TalkReloadListener implements DialogInterface.OnClickListener {

    public final TalkWriteCoin.PermitTalkTask holder;

    public TalkReloadListener(TalkWriteCoin.PermitTalkTask holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Views are removed first, so the reloaded rows start from an empty layout.
        holder.outer.talkListLayout.removeAllViews();
        holder.outer.new TalkListTask().execute();
    }
}
