/*
 * Send button of TalkWriteNormal. It reads the input with ApiClient.textOf and shows a notice for
 * text under 2 or over 150 characters. Otherwise it starts PermitTask with the text and the
 * checkbox flag. Dialogs use the static TalkWriteNormal.currentContext, which must be set while
 * the screen is open.
 */
package app.chat.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import app.net.ApiClient;
import kr.fendalia.chat.R;
import kr.fendalia.chat.activi.TalkWriteNormal;

/** 메세지 보내기 리스너 */
public class TalkNormalSendClickListener implements View.OnClickListener {
	public final TalkWriteNormal talkWrite;
	public final EditText input;
	public final CheckBox checkBox;

	public TalkNormalSendClickListener(TalkWriteNormal talkWrite, EditText input,
									CheckBox checkBox) {
		this.talkWrite = talkWrite;
		this.input = input;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View v) {
		// The bounds apply to what textOf returns. For example, 1 character is refused, 2 and 150
		// are sent, and 151 gets the length notice.
		String mess = ApiClient.textOf(input);

		// A message must be 2 to 150 characters long. Shorter text shows a notice and refocuses
		// the input.
		if (mess.toString().length() < 2) {
			new AlertDialog.Builder(TalkWriteNormal.currentContext,
					AlertDialog.THEME_HOLO_LIGHT).setTitle(
					R.string.infor).setMessage(
					R.string.send_2).setPositiveButton(
					R.string.confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
											int which) {
							input.requestFocus();
						}
					}).show();
		} else if (mess.length() > 150) {
			AlertDialog.Builder dlg = new AlertDialog.Builder(
					TalkWriteNormal.currentContext,
					AlertDialog.THEME_HOLO_LIGHT).setTitle(
					R.string.infor);
			// info_150 goes in first. withFormattedMessage then adds the formatted now_length text
			// and returns a builder that is chained.
			StringBuilder message = new StringBuilder();

			message.append(talkWrite
					.getString(R.string.info_150));

			// The current length is formatted into the now_length string after the limit text. For
			// example, 173 characters passes "173".
			ApiClient.withFormattedMessage(
					talkWrite.getString(R.string.now_length),
					new Object[] { Integer.toString(mess
							.length()) }, message, dlg).setPositiveButton(
					R.string.confirm,
					new DialogInterface.OnClickListener() {
						// Confirm only closes the dialog, and focus is not changed.
						@Override
						public void onClick(DialogInterface dialog,
											int which) {
						}
					}).show();
		} else {
			String talkNow;

			// The checkbox state is sent as "Y" or "N" along with the message.
			if (checkBox.isChecked())
				talkNow = "Y";
			else
				talkNow = "N";

			// Argument order is the message first, then "Y" or "N".
			talkWrite.new PermitTask().execute(mess, talkNow);
		}
	}
}
