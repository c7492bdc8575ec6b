/*
 * Dialog button handler that starts Chat2Ac's DeleteBangTask for the chat room open in that
 * activity.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.Chat2Ac;

public class Chat2DeleteBangClick implements DialogInterface.OnClickListener {
	public final Chat2Ac chat;

	public Chat2DeleteBangClick(Chat2Ac chat) {
		this.chat = chat;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		// Every click starts a new room-delete task, whichever button was pressed.
		chat.new DeleteBangTask().execute();
	}
}
