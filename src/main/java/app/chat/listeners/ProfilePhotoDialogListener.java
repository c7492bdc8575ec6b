/*
 * Handles the profile photo choice dialog: item 0 opens Photo2Manager to pick a new photo, item 1
 * switches back to the default photo, and any other index does nothing.
 */
package app.chat.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import kr.fendalia.chat.activi.Photo2Manager;
import kr.fendalia.chat.activi.Profile2Ac;

/** 프로필 사진 선택 다이얼로그 리스너 */
public class ProfilePhotoDialogListener implements DialogInterface.OnClickListener {
	public final Profile2Ac profile;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			// 사진 다시 선택하기
			Intent intentPhoto = new Intent(Profile2Ac.activityContext,
					Photo2Manager.class);
			// The picked result is delivered to the profile activity's onActivityResult under
			// request code 472.
			profile.startActivityForResult(intentPhoto, 472);
		}
		else if (which == 1) {
			// 기본 사진 사용
			profile.showDefaultPhoto();
			// Path and flag are reset together so both record that no photo is chosen.
			profile.photoPath = "";
			profile.hasPhoto = false;
			dialog.dismiss();
		}
	}

	public ProfilePhotoDialogListener(Profile2Ac profile) {
		this.profile = profile;
	}
}
