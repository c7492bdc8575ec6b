/*
 * Click listener that checks the text in an EditText and, when it passes, starts
 * UserRowsFragment's MessageTask with the receiver's sno and that text. Empty text, or text over
 * 200 characters, opens an alert instead. The alert's confirm button puts focus back on the field.
 */
package app.chat.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import app.net.ApiClient;
import kr.fendalia.chat.R;

public class SendMessageClickListener implements View.OnClickListener {
	public final String receiverSno;
	public final EditText editText;
	public final UserRowsFragment owner;
	public SendMessageClickListener(UserRowsFragment owner, EditText editText, String receiverSno) {
		this.owner = owner;
		this.editText = editText;
		this.receiverSno = receiverSno;
	}

	@Override
	public void onClick(View v) {
		String msg = ApiClient.text(editText);

		// Length 0 is handled here, 201 or more goes to the next branch, and exactly 200 is sent.
		if (msg.length() == 0) {
			// 공백일 경우
			AlertDialog.Builder builder = new AlertDialog.Builder(
					owner.getActivity(),
					AlertDialog.THEME_HOLO_LIGHT);
			builder.setTitle(R.string.infor)
					.setMessage(R.string.info_no_message)
					.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									editText.requestFocus();
								}
							}).show();
		} else if (msg.length() > 200) {
			// 내용 200자 초과
			AlertDialog.Builder builder = new AlertDialog.Builder(
					UserRowsFragment.appContext,
					AlertDialog.THEME_HOLO_LIGHT);
			builder.setTitle(R.string.infor);
			StringBuilder message = new StringBuilder()
					.append(owner.getString(R.string.info_200))
					.append(" ");
			// The message is info_200 and a space, followed by now_length filled with the current
			// length, for example "201". The confirm button is then added to the object this
			// helper returns.
			ApiClient.setMessageWithArgs(
					owner.getString(R.string.now_length),
					new Object[]{Integer.toString(msg.length())},
					message,
					builder)
					.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									editText.requestFocus();
								}
							}).show();
		} else {
			owner.getActivity();
			// The task receives the receiver sno first and the message second.
			owner.new MessageTask().execute(
					new String[]{receiverSno, msg});
		}
	}
}
