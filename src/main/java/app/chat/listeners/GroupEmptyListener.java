/*
 * Dialog click handler with an empty body; the group chat task passed to the constructor is not
 * kept.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.Chat2Group;

public class GroupEmptyListener implements DialogInterface.OnClickListener {

    public GroupEmptyListener(Chat2Group.SendChatTask task) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
