package app.chat.ui;

import android.content.DialogInterface;

import app.util.AppUtil;
import kr.fendalia.chat.MainAc;

/** 앱 종료 리스너 */
public class ExitAppClickListener implements DialogInterface.OnClickListener {
	public final TalkWriteFragment.TalkLoadTask exitListener;

	public ExitAppClickListener(TalkWriteFragment.TalkLoadTask exitListener) {
		this.exitListener = exitListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Exit handling runs first, and then both the current and main activities are closed.
		AppUtil.onAppExit(TalkWriteFragment.appContext);
		
		// 현재 액티비티와 메인 액티비티 닫기
		exitListener.owner.getActivity().finish();
		MainAc.activity.finish();
	}
}
