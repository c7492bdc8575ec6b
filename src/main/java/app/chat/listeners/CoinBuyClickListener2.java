/*
 * Opens the Coin3Buy screen from the activity that owns the given group chat send task, whatever
 * dialog button was pressed.
 */
package app.chat.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import kr.fendalia.chat.activi.Chat2Group;
import kr.fendalia.chat.activi.Coin3Buy;

/** 그룹채팅방 코인 구매 리스너 */
public class CoinBuyClickListener2 implements DialogInterface.OnClickListener {
	public final Chat2Group.SendChatTask group;

	public CoinBuyClickListener2(Chat2Group.SendChatTask group) {
		this.group = group;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The task's owner activity is both the Intent context and the launcher.
		Intent i = new Intent(group.owner, Coin3Buy.class);
		group.owner.startActivity(i);
	}
}
