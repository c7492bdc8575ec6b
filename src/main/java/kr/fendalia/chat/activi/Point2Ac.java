/*
 * Shows a titled screen whose back control closes it, and hosts one PointListFragment in its
 * container. It sets the shared MainAc.isRefreshPending flag to true on resume and false on pause.
 */
package kr.fendalia.chat.activi;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.app.FragmentManager;
import android.app.FragmentTransaction;

import app.chat.listeners.BaseActivity;
import app.chat.ui.PointListFragment;

import kr.fendalia.chat.MainAc;
import kr.fendalia.chat.R;

public class Point2Ac extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    this.setContentView(R.layout.point_ac);

		TextView titleText = (TextView) this.findViewById(R.id.txt_page_title);
		titleText.setText(R.string.point_list);

		RelativeLayout back = (RelativeLayout) findViewById(R.id.lay_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    	Point2Ac.this.finish();
			}
		});

        FragmentManager fm = getSupportFragmentManager();
        
        // After a configuration change, the fragment manager restores the earlier fragment into
        // this container. A new one is added only when the container is empty, so two lists are
        // never stacked.
        if (fm.findFragmentById(R.id.fragmentContainer) == null) {
        	PointListFragment frag = new PointListFragment();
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
