/*
 * A screen with three tabs, each showing one terms page loaded into a WebViewFragment. onCreate
 * stores the activity, its context and the three tab buttons in static fields so that the static
 * showTab can reach them. It then opens the tab given by the "index" extra. A tap on a tab runs
 * onClick, which records the index and calls showTab. showTab only works between onCreate and
 * onDestroy, since onDestroy clears the statics. onResume and onPause raise and lower
 * MainAc.isRefreshPending while this screen is in front.
 */
package kr.fendalia.chat.activi;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import app.util.AppUtil;

import app.chat.listeners.BaseActivity;
import app.chat.ui.WebViewFragment;

import kr.fendalia.chat.MainAc;
import kr.fendalia.chat.R;

public class Terms2Ac extends BaseActivity implements View.OnClickListener {
    /**
     * Index of the tab shown last; onCreate and onClick write it.
     */
    public static int currentTab;
    /**
     * Set in onCreate and cleared in onDestroy; showTab uses it to reach the fragment manager.
     */
    public static FragmentActivity hostActivity;
    public static Context appContext;
    public static Button tab0Button;
    public static Button tab1Button;
    public static Button tab2Button;
    /**
     * Tab to open first, read from the "index" extra in onCreate; it defaults to 0.
     */
    public int startIndex;

    public Terms2Ac() {
        startIndex = 0;
    }

    // Highlights the selected tab and shows the matching terms page
    public static void showTab(int index) {
        // Every button is cleared first so that only the chosen tab stays selected.
        tab0Button.setSelected(false);
        tab1Button.setSelected(false);
        tab2Button.setSelected(false);
        Fragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        // The page number in the URL is index + 1, so index 1 loads wr_id=2. An index outside 0 to
        // 2 selects no button and leaves the bundle without "mInputUrl".
        switch (index) {
            case 0:
                tab0Button.setSelected(true);
                bundle.putString("mInputUrl", AppUtil.getAppValue(appContext, "app2") + "/chat/web_g5_one.php?bo_table=terms&wr_id=1");
                break;
            case 1:
                tab1Button.setSelected(true);
                bundle.putString("mInputUrl", AppUtil.getAppValue(appContext, "app2") + "/chat/web_g5_one.php?bo_table=terms&wr_id=2");
                break;
            case 2:
                tab2Button.setSelected(true);
                bundle.putString("mInputUrl", AppUtil.getAppValue(appContext, "app2") + "/chat/web_g5_one.php?bo_table=terms&wr_id=3");
                break;
        }
        fragment.setArguments(bundle);
        FragmentManager fragManager = hostActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fragManager.beginTransaction();
        // replace removes the previous tab's fragment from the container. The tag is "tName" plus
        // the index, so tab 2 is tagged "tName2".
        transaction.replace(R.id.ll_fragment222, fragment, new StringBuilder("tName").append(Integer.toString(index)).toString());
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Maps each button id to its tab index; other ids are ignored.
        switch (v.getId()) {
            case R.id.tab_0:
                currentTab = 0;
                showTab(0);
                return;
            case R.id.tab_1:
                currentTab = 1;
                showTab(1);
                return;
            case R.id.tab_2:
                currentTab = 2;
                showTab(2);
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_acac);
        overridePendingTransition(R.anim.fade_in2, R.anim.effect_none);
        // These statics must be set before showTab runs at the end of onCreate.
        hostActivity = this;
        appContext = this;
        startIndex = getIntent().getIntExtra("index", 0);
        ((TextView) findViewById(R.id.txt_page_title)).setText("이용 약관 안내");
        ((RelativeLayout) findViewById(R.id.lay_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Terms2Ac.this.onBackPressed();
            }
        });
        // All three buttons must be bound before showTab, because showTab dereferences each of
        // them.
        tab0Button = (Button) findViewById(R.id.tab_0);
        tab0Button.setOnClickListener(this);
        tab1Button = (Button) findViewById(R.id.tab_1);
        tab1Button.setOnClickListener(this);
        tab2Button = (Button) findViewById(R.id.tab_2);
        tab2Button.setOnClickListener(this);
        currentTab = startIndex;
        showTab(startIndex);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets go of this screen, unless a newer one has already set the statics.
        if (hostActivity == this) {
            hostActivity = null;
            appContext = null;
            tab0Button = tab1Button = tab2Button = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // MSGService2FCM suppresses chat notifications while this flag is true, so it is lowered
        // when the screen leaves the front.
        MainAc.isRefreshPending = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        MainAc.isRefreshPending = true;
    }
}
