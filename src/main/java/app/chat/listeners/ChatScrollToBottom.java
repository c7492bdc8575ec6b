/*
 * Runnable that moves the chat message list to its last row.
 */
package app.chat.listeners;

import kr.fendalia.chat.activi.Chat2Ac;

public class ChatScrollToBottom implements Runnable {

    public final Chat2Ac activity;

    public ChatScrollToBottom(Chat2Ac activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The last index is the count minus one, e.g. 25 rows gives 24; the first call jumps
        // there, and the second animates to it.
        activity.messageList.setSelection(activity.messageList.getCount() - 1);
        activity.messageList.smoothScrollToPosition(activity.messageList.getCount() - 1);
    }
}
