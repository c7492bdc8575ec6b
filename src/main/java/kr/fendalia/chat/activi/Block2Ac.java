/*
 * Shows a two-tab screen for managing friends and blocked users: tab 0 holds FriendListFragment
 * and tab 1 holds BlockListFragment. onCreate opens tab 0. Clicking a tab button stores its index
 * in the static selectedTab and calls showTab, which marks that button selected and replaces the
 * container's fragment with a new instance tagged by the index.
 */
package kr.fendalia.chat.activi;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import app.chat.listeners.BaseActivity;
import app.chat.ui.BlockListFragment;
import app.chat.ui.FriendListFragment;

import kr.fendalia.chat.MainAc;
import kr.fendalia.chat.R;

public class Block2Ac extends BaseActivity implements View.OnClickListener
{
	/**
	 * This screen and its tab buttons, read by showTab.
	 */
	public FragmentActivity activity;
	public Button tab0Button;
	public Button tab1Button;
	public static int selectedTab;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.block_ac);

		activity = this;

		((TextView) findViewById(R.id.txt_page_title)).setText("친구/차단 관리");
		((RelativeLayout) findViewById(R.id.lay_back)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		tab0Button = (Button) findViewById(R.id.tab_0);
		tab0Button.setOnClickListener(this);

		tab1Button = (Button) findViewById(R.id.tab_1);
		tab1Button.setOnClickListener(this);

		selectedTab = 0;
		showTab(selectedTab);
	}

	/**
	 * Each call builds a new fragment, tagged "tName0" or "tName1", so returning to a tab rebuilds
	 * its list rather than restoring the earlier one.
	 */
	public void showTab(int index)
	{
		tab0Button.setSelected(false);
		tab1Button.setSelected(false);
		Fragment newFrag = null;
		switch (index)
		{
			case 0:
				tab0Button.setSelected(true);
				newFrag = new FriendListFragment();
				break;

			case 1:
				tab1Button.setSelected(true);
				newFrag = new BlockListFragment();
				break;
		}

		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		final FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.ll_fragment222, newFrag, "tName" + Integer.toString(index));
		ft.commit();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tab_0:
				selectedTab = 0;
				break;
			case R.id.tab_1:
				selectedTab = 1;
				break;
			default:
				// Clicks from any other view return without changing the tab.
				return;
		}
		showTab(selectedTab);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// The flag is true only while this screen is resumed, matching AuthSMS.
		MainAc.isRefreshPending = false;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MainAc.isRefreshPending = true;
	}
}
