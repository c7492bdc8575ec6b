/*
 * Checks the typed message and either warns or starts the owner fragment's SendMessageTask. Empty
 * input or input over 200 characters gets an info dialog whose confirm button puts focus back on
 * the field. Lengths from 1 to 200 are sent.
 */
package app.chat.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import app.net.ApiClient;
import kr.fendalia.chat.R;

/** 메세지 보내기 버튼  리스너 */
public class MessageSendClickListener implements View.OnClickListener {
	public final FriendListFragment owner;
	public final EditText input;
	public final String text;

	public MessageSendClickListener(FriendListFragment owner, EditText input, String text) {
		this.owner = owner;
		this.input = input;
		this.text = text;
	}

	@Override
	public void onClick(View v) {
		String message = ApiClient.textOf(input);

		if (message.length() == 0) {
			new AlertDialog.Builder(owner.getActivity(),
					AlertDialog.THEME_HOLO_LIGHT).setTitle(
					R.string.infor).setMessage(
					R.string.info_no_message).setPositiveButton(
					R.string.confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							input.requestFocus();
						}
					}).show();
		} else if (message.length() > 200) {
			AlertDialog.Builder dlg = new AlertDialog.Builder(
					FriendListFragment.appContext,
					AlertDialog.THEME_HOLO_LIGHT)
					.setTitle(R.string.infor);
			StringBuilder notify = new StringBuilder();

			// The notice starts with the 200-character rule, then ApiClient fills the current
			// length, e.g. "250" for 250 characters, into the now_length string. The builder it
			// returns gets the confirm button.
			notify.append(owner.getString(R.string.info_200))
					.append(" ");

			ApiClient.withFormattedMessage(
					owner.getString(R.string.now_length),
					new Object[] { Integer.toString(message
									.length())}, notify, dlg)
					.setPositiveButton(
					R.string.confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							input.requestFocus();
						}
					}).show();
		} else {
			owner.getActivity();
			// SendMessageTask is an inner class, so it is created on the owner instance; it gets
			// the constructor's text first and the typed message second.
			owner.new SendMessageTask().execute(new String[]{text, message});
		}
	}
}
