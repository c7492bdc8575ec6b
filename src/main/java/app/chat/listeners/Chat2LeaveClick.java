/*
 * Dialog button handler raised from Chat2Ac's PollMessagesTask. It reaches the enclosing activity
 * through the task's outer field to leave the chat.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.Chat2Ac;

/**
 * Any button on this dialog calls leaveChat on the owning chat activity.
 */
public class Chat2LeaveClick implements DialogInterface.OnClickListener {

    public final Chat2Ac.PollMessagesTask holder;

    public Chat2LeaveClick(Chat2Ac.PollMessagesTask holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        holder.outer.leaveChat();
    }
}
