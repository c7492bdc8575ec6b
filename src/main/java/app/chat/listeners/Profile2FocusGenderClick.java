/*
 * Dialog button handler for the profile form that sends the user back to the gender choice by
 * focusing maleRadio.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.Profile2Ac;

/** 프로필 입력 포커스 리스너 */
public class Profile2FocusGenderClick implements DialogInterface.OnClickListener {
	public final Profile2Ac profile;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Once the dialog is answered, focus moves to the male radio button.
		profile.maleRadio.requestFocus();
	}

	public Profile2FocusGenderClick(Profile2Ac profile) {
		this.profile = profile;
	}
}
