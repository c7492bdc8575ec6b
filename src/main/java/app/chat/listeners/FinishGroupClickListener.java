/*
 * Dialog button handler that closes the activity owning the given group chat send task, for any
 * button pressed.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.Chat2Group;

public class FinishGroupClickListener implements DialogInterface.OnClickListener {
	public final Chat2Group.SendChatTask group;

	public FinishGroupClickListener(Chat2Group.SendChatTask group) {
		this.group = group;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		group.owner.finish();
	}
}
