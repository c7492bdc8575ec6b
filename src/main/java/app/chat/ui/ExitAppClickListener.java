/*
 * Dialog button handler that runs the app exit routine, then closes the talk write fragment's
 * activity and the main activity.
 */
package app.chat.ui;

import android.content.DialogInterface;

import app.util.AppUtil;
import kr.fendalia.chat.MainAc;

/** 앱 종료 리스너 */
public class ExitAppClickListener implements DialogInterface.OnClickListener {
	public final TalkWriteFragment.TalkLoadTask task;

	public ExitAppClickListener(TalkWriteFragment.TalkLoadTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppUtil.onAppExit(TalkWriteFragment.appContext);
		
		// 현재 액티비티와 메인 액티비티 닫기
		task.owner.getActivity().finish();
		MainAc.activity.finish();
	}
}
