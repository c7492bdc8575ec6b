/*
 * View click handler that dismisses TalkWriteNormal's permitDialog. The field is left set, so it
 * still refers to the closed dialog.
 */
package app.chat.listeners;

import android.view.View;

import kr.fendalia.chat.activi.TalkWriteNormal;

/** 다이얼로그 닫기 리스너 */
public class TalkNormalDialogDismissListener implements View.OnClickListener {
	public final TalkWriteNormal talkWrite;

	public TalkNormalDialogDismissListener(TalkWriteNormal talkWrite) {
		this.talkWrite = talkWrite;
	}

	@Override
	public void onClick(View v) {
		// The permit dialog may be null, and then the click does nothing.
		if (talkWrite.permitDialog != null) {
			talkWrite.permitDialog.dismiss();
		}
	}
}
