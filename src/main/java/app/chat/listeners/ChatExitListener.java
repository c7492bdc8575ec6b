/*
 * Dialog click handler that runs AppUtil's exit preparation, then finishes the main activity and
 * the chat activity that owns the loading task.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.MainAc;
import kr.fendalia.chat.activi.Chat2Ac;

import app.util.AppUtil;

public class ChatExitListener implements DialogInterface.OnClickListener {

    public final Chat2Ac.LoadInitialMessagesTask holder;

    public ChatExitListener(Chat2Ac.LoadInitialMessagesTask holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Exit preparation runs first, while both activities are still alive.
        AppUtil.prepareExit(Chat2Ac.appContext);
        MainAc.activity.finish();
        holder.outer.finish();
    }
}
