/*
 * Shows a titled screen whose back control closes it, reusing the point_ac layout to host one
 * UserSearchFragment. It sets the shared MainAc.isRefreshPending flag to true on resume and false
 * on pause.
 */
package kr.fendalia.chat.activi;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.app.FragmentManager;
import android.app.FragmentTransaction;

import app.chat.listeners.BaseActivity;
import app.chat.ui.UserSearchFragment;

import kr.fendalia.chat.MainAc;
import kr.fendalia.chat.R;

public class Search2Ac extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    this.setContentView(R.layout.point_ac);

		TextView titleText = (TextView) this.findViewById(R.id.txt_page_title);
		titleText.setText("회원 검색");

		RelativeLayout back = (RelativeLayout) findViewById(R.id.lay_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    	Search2Ac.this.finish();
			}
		});

        FragmentManager fm = getSupportFragmentManager();
        
        // The fragment manager restores an existing fragment after recreation. A new search
        // fragment is added only when the container is empty, so two are never layered.
        if (fm.findFragmentById(R.id.fragmentContainer) == null) {
        	UserSearchFragment frag = new UserSearchFragment();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.fragmentContainer, frag, null);
            transaction.commit();
        }
	}

	@Override
    public void onPause()
    {
        super.onPause();
        MainAc.isRefreshPending = false;
    }

	@Override
    public void onResume()
    {
        super.onResume();
        // The flag stays true from here until the next onPause clears it.
        MainAc.isRefreshPending = true;
    }
}
