/*
 * Shows a two-page screen for writing a chat talk post: a ViewPager hosts a writing fragment and
 * an attachment fragment, with two tab buttons above it. Tapping a tab moves the pager to that
 * page. Swiping fires onPageSelected, which re-marks the matching button, so the button state
 * follows the pager either way. The pager and buttons are static fields that onCreate fills before
 * the click handler or the listener can use them.
 */
package kr.fendalia.chat.activi;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import android.app.FragmentManager;

import app.chat.listeners.BaseActivity;
import app.chat.ui.AttachFragment;
import app.chat.ui.TalkWriteFragment;

import kr.fendalia.chat.MainAc;
import kr.fendalia.chat.R;

public class TalkWrite2Multi extends BaseActivity implements View.OnClickListener {

	/**
	 * Must equal the number of cases handled in TabPagerAdapter.getItem; a larger count would make getItem
	 * return null for the extra pages.
	 */
	public int pageCount = 2;
	/**
	 * Static, so each onCreate replaces it; onClick and the page listener read whatever was stored
	 * last.
	 */
	public static ViewPager pager;
	public static Button tab0Button,tab1Button;

	@Override
	public void onClick(View v) {
		// Tab ids map directly to page indexes 0 and 1; any other view changes nothing.
		switch (v.getId()) {
		case R.id.tab_0:
			pager.setCurrentItem(0);
			break;
		case R.id.tab_1:
			pager.setCurrentItem(1);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_write_multi);
		((TextView)findViewById(R.id.txt_page_title)).setText("채팅 토크 글쓰기");

		RelativeLayout backLayout = (RelativeLayout)findViewById(R.id.lay_back);
		backLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				finish();
			}
		});

		pager = ((ViewPager)findViewById(R.id.pager));
		pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
		pager.setOffscreenPageLimit(0);
		pager.setPadding(0,0,0,0);
		pager.setClipToPadding(false);

		tab0Button = ((Button)findViewById(R.id.tab_0));
		tab0Button.setOnClickListener(this);
		tab1Button = ((Button)findViewById(R.id.tab_1));
		tab1Button.setOnClickListener(this);

		// 처음 활성화 하는 탭
		pager.setCurrentItem(0);
		// The button is selected by hand because the page change listener is attached only
		// afterward, so moving to page 0 above does not fire it.
		tab0Button.setSelected(true);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Clearing both first leaves exactly one button selected for positions 0 and 1,
				// and none for any other position.
				tab0Button.setSelected(false);
				tab1Button.setSelected(false);
				switch(position){
					case 0:
						tab0Button.setSelected(true);
						break;
					case 1:
						tab1Button.setSelected(true);
						break;
					default:
						break;
				}
			}
		});
	}

	/**
	 * Builds each page's fragment on demand, taking the page count from the enclosing activity's
	 * pageCount.
	 */
	public class TabPagerAdapter extends FragmentPagerAdapter {

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return pageCount;
		}

		@Override
		public Fragment getItem(int position) {
			// Positions other than 0 and 1 return null.
			Fragment f = null;
			switch (position) {
				case 0:
					f = new TalkWriteFragment();
					break;
				case 1:
					f = new AttachFragment();
					break;
				default:
					break;
			}
			return f;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The flag is true only between onResume and onPause, while this screen is in the
		// foreground.
		MainAc.isRefreshPending = false;
	}
	@Override
	public void onResume() {
		super.onResume();
		MainAc.isRefreshPending = true;
	}
}
