/*
 * Runs the app's main screen, a five-tab bar in which onClick maps each tapped tab to an index and
 * selectTab restyles all tabs and swaps a new fragment into the ll_fragment slot. onCreate wires
 * the profile, point, group and search buttons in the header. It reads the launch extras that
 * StartAc.routeToNextScreen puts on the intent, opens any pending event popups or push targets,
 * selects tab 0, and may post a delayed prompt to write a talk. Much of the state lives in public
 * static fields assigned in onCreate and the lifecycle callbacks, so selectTab and the listeners
 * assume that an instance has already been created. onResume refreshes the unread count for a
 * logged-in user.
 */
package kr.fendalia.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.chat.listeners.BaseActivity;
import app.chat.ui.BangFragment;
import app.chat.ui.ChatListFragment;
import app.chat.ui.MoreFragment;
import app.chat.ui.UserListFragment;
import app.chat.core.widget.BadgeView;
import app.ui.widget.UnreadCountTask;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import app.net.ApiClient;
import app.util.AppUtil;

import java.util.ArrayList;

import kr.fendalia.chat.activi.Chat2Group;
import kr.fendalia.chat.activi.Coin3Buy;
import kr.fendalia.chat.activi.Event2Popup;
import kr.fendalia.chat.activi.Notice2Web;
import kr.fendalia.chat.activi.Profile2Ac;
import kr.fendalia.chat.activi.TalkWrite2Multi;
import kr.fendalia.chat.activi.TalkWriteNormal;

public class MainAc extends BaseActivity implements View.OnClickListener {
    /**
     * context, activity and fragmentHost all point at the most recently created instance. They are
     * assigned at the start of onCreate, before any listener or selectTab reads them.
     */
    public static Context context;
    /**
     * Set from AppUtil.isLoggedIn in onCreate. The profile, point and group buttons test it to
     * choose between opening their screen and showing the join notice.
     */
    public static Boolean isLoggedIn = false;
    public static Activity activity;
    /**
     * isAlive is true from onCreate until onDestroy, and isResumed is true between onResume and
     * onPause.
     */
    public static boolean isAlive;
    public static boolean isResumed;
    /**
     * Reset to false every time the screen resumes.
     */
    public static boolean isRefreshPending;
    /**
     * Index 0–4 of the selected tab. It matches the last selectTab call made from onCreate or
     * onClick.
     */
    public static int tabIndex;
    /**
     * While empty, the search icon toggles the current list's search bar. Any other text makes the
     * icon show that text in a dialog instead. onCreate resets it to empty.
     */
    public static String searchKeyword;
    public static LinearLayout tab0, tab1, tab2, tab3, tab4;
    public static ImageView tabIcon0, tabIcon1, tabIcon2, tabIcon3, tabIcon4, searchIcon;
    /**
     * Set by selectTab to "all" for tab 0, "user" for tab 1 and empty for tabs 2–4. The search
     * icon is visible and active only while it is non-empty.
     */
    public static String tabType = "";
    /**
     * Created in onCreate and anchored on tabIcon3, the fourth tab's icon, so it needs the tab
     * views to be looked up first.
     */
    public static BadgeView badgeHelper;
    public static FragmentActivity fragmentHost;
    /**
     * Time in milliseconds of the previous back press. It is 0 until the first press, so the first
     * press can only show the toast.
     */
    public static long lastBackPressTime;

    /**
     * Resets all five tabs to their default icon, alpha 100 of 255 and a white background, then
     * highlights the chosen tab with full alpha and #EBEBEB. It replaces the content of
     * ll_fragment with a newly built fragment, so reselecting the current tab recreates that tab.
     * It reads the static view fields and fragmentHost, so onCreate must have filled them.
     */
    public static void selectTab(int index) {
        tabIcon0.setImageResource(R.drawable.main_menu1);
        tabIcon1.setImageResource(R.drawable.main_menu2);
        tabIcon2.setImageResource(R.drawable.main_menu4);
        tabIcon3.setImageResource(R.drawable.main_menu3);
        tabIcon4.setImageResource(R.drawable.main_menu5);
        tabIcon0.setAlpha(100);
        tabIcon1.setAlpha(100);
        tabIcon2.setAlpha(100);
        tabIcon3.setAlpha(100);
        tabIcon4.setAlpha(100);
        tab0.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tab1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tab2.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tab3.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tab4.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // Only indexes 0–4 assign a fragment, and onClick passes no other value.
        Fragment tabFragment = null;
        switch (index) {
            case 0:
                tabType = "all";
                tabIcon0.setAlpha(255);
                tab0.setBackgroundColor(Color.parseColor("#EBEBEB"));
                tabFragment = new ChatListFragment();
                break;

            case 1:
                tabType = "user";
                tabIcon1.setAlpha(255);
                tab1.setBackgroundColor(Color.parseColor("#EBEBEB"));
                tabFragment = new UserListFragment();
                break;

            case 2:
                // Tabs 1 and 2 both show a UserListFragment, but only tab 1 sets tabType, so only
                // tab 1 gets the search icon.
                tabType = "";
                tabIcon2.setAlpha(255);
                tab2.setBackgroundColor(Color.parseColor("#EBEBEB"));
                tabFragment = new UserListFragment();
                break;

            case 3:
                tabType = "";
                tabIcon3.setAlpha(255);
                tab3.setBackgroundColor(Color.parseColor("#EBEBEB"));
                tabFragment = new BangFragment();
                break;

            case 4:
                tabType = "";
                tabIcon4.setAlpha(255);
                tab4.setBackgroundColor(Color.parseColor("#EBEBEB"));
                tabFragment = new MoreFragment();
                break;
        }
        // For example, tab 0 sets "all", so the icon is shown, while tab 3 sets an empty type, so
        // the icon is hidden.
        if (tabType.equals(""))
            searchIcon.setVisibility(View.GONE);
        else
            searchIcon.setVisibility(View.VISIBLE);

        FragmentManager fragmentManager = fragmentHost.getSupportFragmentManager();
        FragmentTransaction fragTrans = fragmentManager.beginTransaction();
        // The fragment tag is built with ApiClient.keyBuilder("tName") plus the index, so each tab
        // gets its own tag.
        fragTrans.replace(R.id.ll_fragment, tabFragment, ApiClient.keyBuilder("tName").append(Integer.toString(index)).toString());
        // commit schedules the replacement on the main thread and does not run it within this
        // call.
        fragTrans.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // These statics are set before any listener is attached, because the listeners and
        // selectTab read them.
        activity = this;
        fragmentHost = this;
        context = this;
        isAlive = true;
        searchKeyword = "";
        isLoggedIn = AppUtil.isLoggedIn(this) ? true : false;

        ((ImageView) findViewById(R.id.imgProfile)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A logged-out user gets an info dialog whose confirm button only dismisses it.
                // The point and group buttons below follow the same pattern.
                if (isLoggedIn) {
                    Intent intent = new Intent(context, Profile2Ac.class);
                    intent.putExtra("view_user", "");
                    context.startActivity(intent);
                } else {
                    new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
                            .setTitle(R.string.infor)
                            .setMessage(R.string.info_join)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                }
            }
        });

        ((ImageView) findViewById(R.id.imgPoint)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (isLoggedIn) {
                    Intent intent = new Intent(context, Coin3Buy.class);
                    context.startActivity(intent);
                } else {
                    new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
                            .setTitle(R.string.infor)
                            .setMessage(R.string.info_join)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                }
            }
        });

        ((ImageView) findViewById(R.id.imgGroup)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (isLoggedIn) {
                    Intent intent = new Intent(context, Chat2Group.class);
                    context.startActivity(intent);
                } else {
                    new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
                            .setTitle(R.string.infor)
                            .setMessage(R.string.info_join)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                }
            }
        });

        searchIcon = (ImageView) findViewById(R.id.imgSearch);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no keyword, a press toggles the search bar of the current list tab.
                // ChatListFragment.isRefreshing and UserListFragment.running record whether each
                // bar is open, and opening fades the bar in over 500 ms. On any other tab the icon
                // just hides itself, and when a keyword is set the press shows that keyword in a
                // dialog.
                if (searchKeyword.equals(""))
                    if (tabType.equals("all"))
                        if (ChatListFragment.isRefreshing) {
                            ChatListFragment.searchLayout.setVisibility(View.GONE);
                            ChatListFragment.isRefreshing = false;
                        } else {
                            Animation animation = new AlphaAnimation(0.0f, 1.0f);
                            animation.setDuration(500);
                            ChatListFragment.searchLayout.setVisibility(View.VISIBLE);
                            ChatListFragment.searchLayout.setAnimation(animation);
                            ChatListFragment.isRefreshing = true;
                        }
                    else if (tabType.equals("user"))
                        if (UserListFragment.running) {
                            UserListFragment.searchLayout.setVisibility(View.GONE);
                            UserListFragment.running = false;
                        } else {
                            Animation animation = new AlphaAnimation(0.0f, 1.0f);
                            animation.setDuration(500);
                            UserListFragment.searchLayout.setVisibility(View.VISIBLE);
                            UserListFragment.searchLayout.setAnimation(animation);
                            UserListFragment.running = true;
                        }
                    else
                        searchIcon.setVisibility(View.GONE);
                else
                    new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
                            .setTitle(R.string.infor)
                            .setMessage(searchKeyword)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
            }
        });

        // The tab views must be looked up before selectTab(0) below, which writes to all of them.
        // Each tab layout sends its clicks to this activity's onClick.
        tabIcon0 = (ImageView) findViewById(R.id.img_0);
        tabIcon1 = (ImageView) findViewById(R.id.img_1);
        tabIcon2 = (ImageView) findViewById(R.id.img_2);
        tabIcon3 = (ImageView) findViewById(R.id.img_3);
        tabIcon4 = (ImageView) findViewById(R.id.img_4);
        tab0 = (LinearLayout) findViewById(R.id.tab_0);
        tab0.setOnClickListener(this);
        tab1 = (LinearLayout) findViewById(R.id.tab_1);
        tab1.setOnClickListener(this);
        tab2 = (LinearLayout) findViewById(R.id.tab_2);
        tab2.setOnClickListener(this);
        tab3 = (LinearLayout) findViewById(R.id.tab_3);
        tab3.setOnClickListener(this);
        tab4 = (LinearLayout) findViewById(R.id.tab_4);
        tab4.setOnClickListener(this);

        Intent intent = getIntent();
        ArrayList<String> eventList = intent.getStringArrayListExtra("event");//메인에서 띄울 이벤트 팝업들
        String gcmType = intent.getStringExtra("gcmGubun");//푸쉬 구분 값 (notice, event, main)
        String gcmMessage = intent.getStringExtra("gcmMessage");//fcm 푸쉬 받은 메세지 값 받는다
        String gcmSno = intent.getStringExtra("gcmSno");//공지사항 또는 이벤트 번호
        String todayTalk = intent.getStringExtra("today_talk");

        // Missing extras become empty strings, so the equals checks below need no null test.
        if (gcmType == null) gcmType = "";
        if (gcmMessage == null) gcmMessage = "";
        if (gcmSno == null) gcmSno = "";
        if (todayTalk == null) todayTalk = "";

        // An event whose key, built from pref_event_ plus its id, holds "Y" in chat_event is
        // skipped. Every other listed id opens its own Event2Popup, so three unseen ids open three
        // popups in a row.
        SharedPreferences eventPrefs = getSharedPreferences("chat_event", Context.MODE_PRIVATE);
        if (eventList != null) {
            for (int nLoop = 0; nLoop < eventList.size(); nLoop++) {
                if (!eventPrefs.getString(ApiClient.keyBuilder("pref_event_").append(eventList.get(nLoop)).toString(), "").equals("Y")) {
                    Intent intentEvent = new Intent(context, Event2Popup.class);
                    intentEvent.putExtra("eventSno", eventList.get(nLoop));
                    startActivity(intentEvent);
                }
            }
        }

        // Tab 0 is selected on every creation, including a re-creation after rotation.
        tabIndex = 0;
        selectTab(0);
        if (isLoggedIn) {
        }

        // The push type picks at most one action: "notice" opens Notice2Web with the number as
        // wr_id, and "event" opens that event's popup with eventPush set to 1. "main" shows the
        // message in a dialog that can only be closed by its button. Any other value, including
        // empty, does nothing.
        if (gcmType.equals("notice")) {
            Intent intentNotice = new Intent(this, Notice2Web.class);
            intentNotice.putExtra("wr_id", gcmSno);
            intentNotice.putExtra("bo_table", "notice");
            startActivity(intentNotice);
        } else if (gcmType.equals("event")) {
            Intent intentEvent = new Intent(context, Event2Popup.class);
            intentEvent.putExtra("eventSno", gcmSno);
            intentEvent.putExtra("eventPush", 1);
            startActivity(intentEvent);
        } else if (gcmType.equals("main")) {
            new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle(R.string.infor)
                    .setMessage(gcmMessage)
                    .setCancelable(false)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }

        badgeHelper = new BadgeView(this, tabIcon3);
        badgeHelper.setBadgePosition(2);

        SharedPreferences prefsTalk = getSharedPreferences("chat_today_talk", Context.MODE_PRIVATE);
        String todayTalkNow = prefsTalk.getString("today_talk", "");
        // The talk prompt appears once per distinct today_talk value, because the new value is
        // saved before prompting. For example, if "A" is stored and "B" arrives, "B" is saved and
        // the prompt shows; a later launch with "B" finds it equal and skips the prompt. An empty
        // incoming value never prompts.
        if (!todayTalk.equals("") && !todayTalkNow.equals(todayTalk)) {
            SharedPreferences.Editor editorTalk = getSharedPreferences("chat_today_talk", Context.MODE_PRIVATE).edit();
            editorTalk.putString("today_talk", todayTalk);
            // commit writes synchronously, so the value is stored even if the screen closes before
            // the delayed prompt runs.
            editorTalk.commit();
            // The prompt is posted one second after creation rather than shown at once. A screen
            // left or rotated within that second has no window for it, so it is skipped there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || isDestroyed()) return;
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainAc.this, AlertDialog.THEME_HOLO_LIGHT);
                    builder.setTitle(R.string.infor);
                    builder.setMessage(R.string.pltalk);
                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // talk_mode is the value StartAc stored from the server. "Y" opens
                            // TalkWriteNormal, and anything else opens TalkWrite2Multi.
                            Intent intent = new Intent();
                            if (AppUtil.getString(context, "talk_mode").equals("Y"))
                                intent = new Intent(MainAc.this, TalkWriteNormal.class);
                            else
                                intent = new Intent(MainAc.this, TalkWrite2Multi.class);
                            startActivity(intent);
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                }
            }, 1000);
        }
    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy, so code reading isAlive sees false as soon as teardown
        // starts.
        isAlive = false;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // Every resume clears the pending flag. For a logged-in user it also starts an
        // UnreadCountTask with the stored user_sno.
        isRefreshPending = false;

        if (AppUtil.isLoggedIn(getApplicationContext())) {
            new UnreadCountTask(context).
                    execute(AppUtil.getString(getApplicationContext(), "user_sno"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // A press within 2000 ms of the previous one closes the screen, and any other press shows
        // the info_kill toast. For example, presses at 10000 and 11500 ms give 12000 > 11500, so
        // the second press exits; presses at 10000 and 12500 ms only toast again. The time is
        // updated after both branches.
        if (lastBackPressTime + 2000 > System.currentTimeMillis())
            super.onBackPressed();
        else
            Toast.makeText(getBaseContext(), R.string.info_kill, Toast.LENGTH_SHORT).show();
        lastBackPressTime = System.currentTimeMillis();
    }

    @Override
    public void onClick(View v) {
        int index;
        // Maps each tab layout's id to its index. A click from any other view returns without
        // changing the tab.
        switch (v.getId()) {
            case R.id.tab_0:
                index = 0;
                break;
            case R.id.tab_1:
                index = 1;
                break;
            case R.id.tab_2:
                index = 2;
                break;
            case R.id.tab_3:
                index = 3;
                break;
            case R.id.tab_4:
                index = 4;
                break;
            default:
                index = -1;
        }
        if (index == -1) return;
        tabIndex = index;
        selectTab(tabIndex);
    }
}
