/*
 * Drives a chat-room list screen by swapping a child list fragment into a container each time a
 * distance tab, a gender or popularity button, the search button or the view toggle is pressed.
 * loadTab turns a tab code into the distanceFilter and genderFilter strings, keeps both between
 * calls so the two button groups combine, and passes them to the child as arguments. onCreate
 * reads the location preference before onCreateView decides whether to look up coordinates, turns
 * them into strings and starts the GPS upload and notice requests. onResume schedules one ad
 * banner request a second later, and onPause cancels it and drops the location listener. The
 * background tasks share the fragment's fields, so each value must be written before the task that
 * reads it starts.
 */
package app.chat.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.widget.LocationHelper;
import androidx.core.content.ContextCompat;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import com.bumptech.glide.Glide;
import app.net.ApiClient;
import app.util.AppUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import kr.fendalia.chat.R;
import kr.fendalia.chat.activi.Config2Ac;
import kr.fendalia.chat.activi.TalkWrite2Multi;
import kr.fendalia.chat.activi.TalkWriteNormal;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatListFragment extends Fragment implements View.OnClickListener {

    // Controls
    public Button writeButton;
    /**
     * Gender and popularity buttons, mapped by onClick to tab codes 10 to 13; loadTab keeps
     * exactly one of them selected.
     */
    public Button allGenderButton;
    public Button maleButton;
    public Button femaleButton;
    public Button popButton;

    public LinearLayout gpsLayout;
    public TextView gpsText;
    public TextView gpsActionText;

    public LinearLayout noticeLayout;
    public TextView noticeText;

    /**
     * Static, so it is shared by every instance of this fragment; loadTab reads the keyword from
     * searchInput.
     */
    public static LinearLayout searchLayout;
    public static EditText searchInput;
    public Button searchButton;

    // GPS
    public LocationHelper locator;
    public double currentLatitude;
    public double currentLongitude;
    /**
     * Set in onCreate: true only when the "user_gps" preference is exactly "Y", in which case
     * onCreateView skips the location lookup and shows the settings banner instead.
     */
    public Boolean gpsAvailable;

    // Variables
    public static Boolean isRefreshing = false;

    /**
     * Filled by NoticeTask.doInBackground on the worker thread and read by its onPostExecute on
     * the main thread.
     */
    public String noticeMessage;
    public String noticeBackColor;
    public String noticeLinkUrl;
    public Boolean noticeViewOk;
    public String noticeTitle;

    /**
     * "Y" selects the grid child (TalkThumbFragment) and any other value the list child; it is
     * saved under "view_grid" in the "chat_order" preferences.
     */
    public String currentViewMode = "";
    /**
     * Text forms of the coordinates that GpsUploadTask sends as user_lat and user_lng; with no fix
     * both are "0.0".
     */
    public String latitudeString = "";
    public String longitudeString = "";
    /**
     * Last tab code passed to loadTab: 0 to 4 for distance, 10 to 13 for gender or popularity;
     * search and the view toggle reload with it.
     */
    public int activeTab;

    public String distanceFilter;  // 거리 100, 20, 5, me, ""=모두
    /**
     * Sent to the child fragment under the "userpop" key, while distanceFilter goes under
     * "distance".
     */
    public String genderFilter;  // M,F,pop,""

    /**
     * Whole response of the notice request; a null here after the request makes NoticeTask show
     * the internet error.
     */
    public JSONObject noticeObject = null;

    /**
     * A cancelled Timer cannot be reused, so onResume creates a fresh Timer and TimerTask on every
     * resume.
     */
    public Timer refreshTimer;
    /**
     * Sent as "ad_page" in the banner request.
     */
    public String adPosition = "talk";
    public TimerTask refreshTask;

    /**
     * The hosting activity, assigned in onCreate and again in onCreateView; the tasks use it for
     * preferences and requests.
     */
    public Context appContext;


    // Layout Components (Label, Button, etc.)
    public LinearLayout bannerLayout;
    public ImageView bannerImage;
    /**
     * Taken from the response's "ad_url" only when the banner response carries a non-empty image.
     */
    public String bannerLinkUrl;

    public Button tab0Button;
    public Button tab1Button;
    public Button tab2Button;
    public Button tab3Button;
    public Button tab4Button;

    public ImageButton viewToggleButton;


    @Override
    public void onPause() {
        // Cancelling stops the pending one-shot refresh. Nulling lets onResume() tell that a fresh Timer
        // is needed.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }


        // Unregisters the helper from its LocationManager so updates stop while paused;
        // removeUpdates may throw SecurityException, which is printed, and the helper is dropped
        // either way.
        if (locator != null) {
            if (locator.locationManager != null) {
                try {
                    locator.locationManager.removeUpdates(locator);
                } catch (SecurityException se) {
                    se.printStackTrace();
                }
            }
            locator = null;
        }

        super.onPause();
    }


    @Override
    public void onResume() {

        isRefreshing = false;
        // The task runs once on the Timer's thread and starts AdBannerTask, whose onPostExecute
        // updates the banner views.
        refreshTask = new TimerTask() {

            @Override
            public void run() {
                getActivity();
                new AdBannerTask().execute();
            }
        };

        refreshTimer = new Timer();
        // The delay is in milliseconds and schedule with a single delay does not repeat, so
        // exactly one banner request starts about one second after each resume.
        refreshTimer.schedule(refreshTask, 1000);
        super.onResume();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all, container, false);

        getActivity();
        appContext = getActivity();

        isRefreshing = false;
        // Both filters start empty, meaning no distance and no gender filter, which matches the
        // all-gender button marked selected below.
        distanceFilter = "";
        genderFilter = "";

        gpsLayout = (LinearLayout) view.findViewById(R.id.layGps);
        gpsText = (TextView) view.findViewById(R.id.txtGps);
        gpsActionText = (TextView) view.findViewById(R.id.txtGo);
        noticeLayout = (LinearLayout) view.findViewById(R.id.layNotice);
        noticeText = (TextView) view.findViewById(R.id.txtNotice);

        searchLayout = (LinearLayout) view.findViewById(R.id.laySearch);
        searchInput = (EditText) view.findViewById(R.id.edtKeyword);
        // An empty keyword makes the first loadTab below skip the two-character check.
        searchInput.setText("");
        searchButton = (Button) view.findViewById(R.id.btnSearch);
        // Search reloads the current tab; loadTab rejects a keyword of exactly one character with
        // a dialog.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTab(activeTab);
            }
        });


        viewToggleButton = (ImageButton) view.findViewById(R.id.imgView);
        viewToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flips between "Y" (grid) and "" (list); for example a saved "" becomes "Y", the
                // icon switches to view_grid, the value is saved and the tab reloads as
                // thumbnails.
                if (currentViewMode.equals("Y")) {
                    currentViewMode = "";
                } else {
                    currentViewMode = "Y";
                }
                updateInfoIcon();

                SharedPreferences prefs = getActivity()
                        .getSharedPreferences("chat_order", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();

                editor.putString("view_grid", currentViewMode);
                // commit writes synchronously, so the saved mode is on disk before the reload.
                editor.commit();

                loadTab(activeTab);
            }
        });

        SharedPreferences prefs = getActivity()
                .getSharedPreferences("chat_order", Context.MODE_PRIVATE);

        // Restores the saved mode before the first loadTab, so the first child matches the last
        // choice.
        currentViewMode = prefs.getString("view_grid", "");
        updateInfoIcon();


        // Every tab and filter button, and the write button, goes through onClick(View), which
        // maps the view id to a tab code.
        tab0Button = (Button) view.findViewById(R.id.tab0);
        tab0Button.setOnClickListener(this);
        tab1Button = (Button) view.findViewById(R.id.tab1);
        tab1Button.setOnClickListener(this);
        tab2Button = (Button) view.findViewById(R.id.tab2);
        tab2Button.setOnClickListener(this);
        tab3Button = (Button) view.findViewById(R.id.tab3);
        tab3Button.setOnClickListener(this);
        tab4Button = (Button) view.findViewById(R.id.tab4);
        tab4Button.setOnClickListener(this);
        writeButton = (Button) view.findViewById(R.id.tab99);
        writeButton.setOnClickListener(this);


        allGenderButton = (Button) view.findViewById(R.id.bot0);
        allGenderButton.setOnClickListener(this);

        maleButton = (Button) view.findViewById(R.id.bot1);
        maleButton.setOnClickListener(this);

        femaleButton = (Button) view.findViewById(R.id.bot2);
        femaleButton.setOnClickListener(this);

        popButton = (Button) view.findViewById(R.id.bot3);
        popButton.setOnClickListener(this);
        allGenderButton.setSelected(true);

        activeTab = 0;
        // Tab code 0 clears the distance filter, marks tab0 selected and inserts the first child.
        loadTab(activeTab);

        // Without fine location permission no lookup is tried: a banner links to this app's
        // details page in system settings and both coordinates stay 0.
        boolean b = ContextCompat.checkSelfPermission(appContext, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
        if (b == false) {

            gpsLayout.setVisibility(View.VISIBLE);
            gpsText.setVisibility(View.VISIBLE);
            gpsActionText.setVisibility(View.VISIBLE);

            gpsText.setText("폰의 위치정보 사용권한이 없어 거리정보가 '?'로 표시되고 있습니다.");
            gpsActionText.setText("권한설정하기");
            gpsActionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Open the app permission settings in AppInfo
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // A "package:" URI built from this app's package name makes the details
                    // settings screen open for this app.
                    Uri uri = Uri.fromParts("package", appContext.getPackageName(), null);
                    intent.setData(uri);
                    appContext.startActivity(intent);

                }
            });

            // 거리는 표시안함
            currentLatitude = 0;
            currentLongitude = 0;

        } else {


            // gpsAvailable comes from the "user_gps" preference read in onCreate(). False here means the
            // helper is asked for a location.
            if (gpsAvailable == false) {

                // Prefers the helper's last known location and otherwise keeps whatever latitude
                // and longitude the helper already holds; a disabled helper gives 0,0.
                locator = new LocationHelper(getActivity());
                if (locator.enabled == true) {
                    if (locator.lastLocation != null) {
                        locator.latitude = locator.lastLocation.getLatitude();
                    }
                    currentLatitude = locator.latitude;

                    if (locator.lastLocation != null) {
                        locator.longitude = locator.lastLocation.getLongitude();
                    }
                    currentLongitude = locator.longitude;

                } else {
                    currentLatitude = 0;
                    currentLongitude = 0;
                }

                // 0,0 is treated as no fix: the banner asks the user to turn location on and high
                // accuracy, and its link opens the system location settings. A real position at
                // exactly 0,0 takes this path too.
                if ((currentLatitude == 0) && (currentLongitude == 0)) {
                    gpsLayout.setVisibility(View.VISIBLE);
                    gpsText.setVisibility(View.VISIBLE);
                    gpsActionText.setVisibility(View.VISIBLE);

                    gpsText.setText("위치정보 확인에 실패하여 거리정보가 '?'로 표시되고 있습니다. (위치 켜기, 높은정확도 선택 필요)");
                    gpsActionText.setText("설정하기");
                    gpsActionText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            Intent i = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(i);
                        }
                    });
                }
            } else {
                // (gpsAvailable == true) 앱설정에서 위치정보 사용안함으로 설정하여 거리표시안함

                gpsLayout.setVisibility(View.VISIBLE);
                gpsText.setVisibility(View.VISIBLE);
                gpsActionText.setVisibility(View.VISIBLE);

                gpsText.setText("앱설정에서 위치정보 사용안함 설정하여 거리정보가 '?'로 표시되고 있습니다.");
                gpsActionText.setText("설정변경하기");
                gpsActionText.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {

                        Intent intent1 = new Intent(getActivity(), Config2Ac.class);
                        startActivity(intent1);
                    }
                });

                // 거리는 표시안함
                currentLatitude = 0;
                currentLongitude = 0;

            }

        }

        // Converted before GpsUploadTask starts, because the task reads these strings on its
        // worker thread.
        latitudeString = String.valueOf(currentLatitude);
        longitudeString = String.valueOf(currentLongitude);

        // 위치정보 업데이트
        getActivity();
        // Uploads the coordinates; a banner case still sends "0.0" for both.
        new GpsUploadTask().execute();


        // 공지사항 가져오기
        getActivity();
        // NoticeTask fills the notice fields in the background, and its onPostExecute shows the
        // notice bar or an internet error.
        new NoticeTask().execute();


        // Bound here, before onResume schedules AdBannerTask, which writes to these views.
        bannerLayout = (LinearLayout) view.findViewById(R.id.layAD);
        bannerImage = (ImageView) view.findViewById(R.id.imgAD);

        return view;
    }


    /**
     * Called after every change of currentViewMode so the toggle icon shows the current mode.
     */
    public final void updateInfoIcon() {
        if (currentViewMode.equals("Y")) {
            viewToggleButton.setImageResource(R.drawable.view_grid);
        } else {
            viewToggleButton.setImageResource(R.drawable.view_list);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs before onCreateView, so gpsAvailable is already set when onCreateView tests it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getActivity();

        String g = AppUtil.getPref(appContext, "user_gps");
        // Only the exact value "Y" gives true; any other stored value gives false.
        if (g.equals("Y")) {
            gpsAvailable = true;
        } else {
            gpsAvailable = false;
        }
    }

    /**
     * Distance tabs map to codes 0 to 4 and the gender or popularity buttons to 10 to 13, and
     * every one reloads through loadTab; the write button opens a composer instead.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            // ---------------------------------------- 토크방 거리 필터링 선택
            case R.id.tab0: // 거리필터링 해제
                activeTab = 0;
                loadTab(activeTab);
                break;
            case R.id.tab1: // 100KM 이내
                activeTab = 1;
                loadTab(activeTab);
                break;
            case R.id.tab2: // 20KM 이내
                activeTab = 2;
                loadTab(activeTab);
                break;
            case R.id.tab3: // 5KM 이내
                activeTab = 3;
                loadTab(activeTab);
                break;
            case R.id.tab4: // 내위치주변만
                activeTab = 4;
                loadTab(activeTab);
                break;

            case R.id.bot0: // 성별필터링 해제
                activeTab = 10;
                loadTab(activeTab);
                break;
            case R.id.bot1: // 남자방만 보기
                activeTab = 11;
                loadTab(activeTab);
                break;
            case R.id.bot2: // 여자방만 보기
                activeTab = 12;
                loadTab(activeTab);
                break;
            case R.id.bot3: // 인기방만 보기
                activeTab = 13;
                loadTab(activeTab);
                break;

            case R.id.tab99:  //채팅쓰기

                // A "talk_mode" of "Y" opens TalkWriteNormal; any other value opens
                // TalkWrite2Multi.
                String talkMode = AppUtil.getPref(appContext, "talk_mode");

                if (talkMode.equals("Y")) {
                    // 일반모드
                    Intent intent = new Intent(getActivity(), TalkWriteNormal.class);
                    startActivity(intent);
                } else {
                    // 멀티모드
                    Intent intent = new Intent(getActivity(), TalkWrite2Multi.class);
                    startActivity(intent);
                }

                break;
        }


    }

    /**
     * Checks the keyword, sets the filter and button selection for the code, picks the grid or
     * list child and replaces the container's child with it. Each code changes only its own group,
     * so tab 2 after code 12 sends distance "20" with userpop "F". A code with no case leaves the
     * filters as they were but still reloads.
     */
    public void loadTab(int tabType) {


        // 검색어 최소충족 검사
        String searchText = ApiClient.textOf(searchInput);

        // An empty keyword or one of two or more characters goes on; exactly one character shows
        // the dialog and returns before any filter or child changes.
        if (!searchText.equals("")) {
            if (searchText.length() < 2) {

                new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT)
                        .setTitle(R.string.infor)
                        .setMessage("검색어는 최소 2글자 이상 입력하셔야 합니다.")
                        .setPositiveButton(R.string.confirm,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {

                                        searchInput.requestFocus();
                                    }
                                }).show();
                return;
            }
        }

        Fragment fragment = null;
        String tabName = null;
        StringBuilder tagNameGen = null;

        switch (tabType) {


            case 0:   // 거리필터링 해제

                distanceFilter = "";
                tab0Button.setSelected(true);
                tab1Button.setSelected(false);
                tab2Button.setSelected(false);
                tab3Button.setSelected(false);
                tab4Button.setSelected(false);

                break;
            case 1:   // 거리100 이내만 보기

                distanceFilter = "100";
                tab0Button.setSelected(false);
                tab1Button.setSelected(true);
                tab2Button.setSelected(false);
                tab3Button.setSelected(false);
                tab4Button.setSelected(false);
                break;
            case 2:  // 거리20 이내만 보기

                distanceFilter = "20";
                tab0Button.setSelected(false);
                tab1Button.setSelected(false);
                tab2Button.setSelected(true);
                tab3Button.setSelected(false);
                tab4Button.setSelected(false);
                break;
            case 3:  // 거리5 이내만 보기

                distanceFilter = "5";
                tab0Button.setSelected(false);
                tab1Button.setSelected(false);
                tab2Button.setSelected(false);
                tab3Button.setSelected(true);
                tab4Button.setSelected(false);

                break;
            case 4:     // 냬 위치근처만 보기

                // "Near me" also clears the gender filter and forces list mode. The icon is
                // updated, but the saved "view_grid" preference is left as it was.
                distanceFilter = "me";
                genderFilter = "";
                currentViewMode = "";
                updateInfoIcon();

                tab0Button.setSelected(false);
                tab1Button.setSelected(false);
                tab2Button.setSelected(false);
                tab3Button.setSelected(false);
                tab4Button.setSelected(true);
                allGenderButton.setSelected(true);
                maleButton.setSelected(false);
                femaleButton.setSelected(false);
                popButton.setSelected(false);

                break;

            case 10:   // 필터링 해제
                genderFilter = "";
                allGenderButton.setSelected(true);
                maleButton.setSelected(false);
                femaleButton.setSelected(false);
                popButton.setSelected(false);

                break;
            case 11:  // 남자방만 보기
                genderFilter = "M";
                allGenderButton.setSelected(false);
                maleButton.setSelected(true);
                femaleButton.setSelected(false);
                popButton.setSelected(false);

                break;
            case 12:  // 여자방만 보기
                genderFilter = "F";
                allGenderButton.setSelected(false);
                maleButton.setSelected(false);
                femaleButton.setSelected(true);
                popButton.setSelected(false);

                break;
            case 13:  // 인기방만 보기
                genderFilter = "pop";
                allGenderButton.setSelected(false);
                maleButton.setSelected(false);
                femaleButton.setSelected(false);
                popButton.setSelected(true);

                break;
        }

        // Tested after the switch, so code 4's reset to list mode takes effect in this same call.
        if (currentViewMode.equals("Y")) {
            // 그리드 목록보기
            fragment = new TalkThumbFragment();
        } else {
            // 일반리스트 목록보기
            fragment = new TalkListFragment();
        }

        // The tag ends with the tab code, so each code gives its own tag for the child.
        tagNameGen = ApiClient.builderOf("tName555");

        tagNameGen.append(Integer.toString(tabType));
        tabName = tagNameGen.toString();

        // The child reads its filters from these two argument keys.
        Bundle args = new Bundle();
        args.putString("distance", distanceFilter);
        args.putString("userpop", genderFilter);
        fragment.setArguments(args);

        FragmentManager fManager = getChildFragmentManager();
        FragmentTransaction fTrasaction = fManager.beginTransaction();

        // replace removes the child already in the container, so only one list is shown at a time;
        // the child fragment manager ties that child to this fragment.
        fTrasaction.replace(R.id.ll_fragment333, fragment, tabName);
        // commit is carried out later on the main thread, not at once.
        fTrasaction.commit();
    }


    // 광고 배너정보 가져오기
    public class AdBannerTask extends AsyncTask<String, Void, Object> {
        final ChatListFragment fragment = ChatListFragment.this;

        @Override
        public void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        public Object doInBackground(String... urls) {

            // Sends the user's number, uuid and sex from preferences, the page name, the device
            // code "A" and the app code "CS3" to the banner endpoint.
            HashMap<String, String> reqMap = new HashMap<>();
            reqMap.put("user_sno",
                    AppUtil.getPref(appContext, "user_sno"));

            reqMap.put("user_uuid",
                    AppUtil.getPref(appContext, "user_uuid"));

            reqMap.put("user_sex",
                    AppUtil.getPref(appContext, "user_sex"));

            reqMap.put("ad_page", adPosition);

            StringBuilder sb = ApiClient.putPairs(reqMap, "user_device", "A", "user_app_code",
                    "CS3");

            Object result = ApiClient.requestJson(appContext,
                    "app1", sb, "/chat/ad_banner.php", reqMap);

            return result;
        }

        @Override
        public void onPostExecute(Object result) {

            // A null result, or a screen already gone, leaves the banner area as it was.
            JSONObject json = (JSONObject) result;
            if (json != null && getActivity() != null) {
                try {

                    String image = null;

                    image = json.getString("ad_image");

                    // An empty "ad_image" leaves the banner area unchanged; a missing key throws
                    // JSONException, which is caught and also changes nothing.
                    if (!image.equals("")) {

                        bannerLinkUrl = json.getString("ad_url");
                        String adBgColor = json
                                .getString("ad_backcolor");

                        // Color.parseColor throws IllegalArgumentException for an unparsable
                        // colour string, and the JSONException handler does not catch it.
                        bannerLayout
                                .setBackgroundColor(Color.parseColor(adBgColor));

                        // 배너 이미지 로딩
                        Glide.with(appContext).load(image).into(bannerImage);

                        // The click handler receives this task.
                        bannerLayout
                                .setOnClickListener(new LinkOpenClick(this));
                    }


                } catch (JSONException e) {

                }

            }
        }

    }

    /**
     * Posts the coordinate strings and user ids to the GPS endpoint on "app3"; only "success" is
     * read from the response, and its value is not kept, so nothing reaches the screen.
     */
    public class GpsUploadTask extends AsyncTask<String, Void, Object> {

        @Override
        public void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        public Object doInBackground(String... urls) {

            HashMap<String, String> reqMap = new HashMap<>();

            reqMap.put("user_lat", latitudeString);
            reqMap.put("user_lng", longitudeString);
            reqMap.put("user_uuid",
                    AppUtil.getPref(appContext, "user_uuid"));
            ApiClient.putPrefParam(appContext, "user_sno",
                    reqMap, "user_sno", "user_device", "A");
            StringBuilder sb = ApiClient.putPair(
                    reqMap, "user_app_code", "CS3");

            Object result = ApiClient.requestJson(appContext, "app3", sb,
                    "/chat/gps_update.php", reqMap);

            JSONObject json = (JSONObject) result;
            if (json != null) {
                try {
                    json.getInt("success");

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        @SuppressLint("NewApi")
        public void onPostExecute(Object result) {

        }
    }

    /**
     * Fetches the notice in the background and, on the main thread, shows it in a coloured bar or
     * reports that the internet is unavailable.
     */
    public class NoticeTask extends AsyncTask<String, Void, Object> {
        final ChatListFragment fragment = ChatListFragment.this;

        @Override
        public void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        public Object doInBackground(String... urls) {

            HashMap<String, String> reqMap = new HashMap<>();

            reqMap.put("user_sno",
                    AppUtil.getPref(appContext, "user_sno"));

            reqMap.put("user_uuid",
                    AppUtil.getPref(appContext, "user_uuid"));
            ApiClient.putPrefParam(appContext,
                    "user_sex", reqMap, "user_sex", "user_device", "A");
            reqMap.put("user_app_code", "CS3");

            StringBuilder sb = new StringBuilder();

            // Written on the worker thread; AsyncTask makes it visible to onPostExecute, which
            // runs after doInBackground ends.
            noticeObject = ApiClient.requestJson(appContext, "app1",
                    sb, "/chat/talk_notice2.php", reqMap);

            if (noticeObject != null) {
                try {

                    // A missing key throws JSONException and stops the reads there. For example, a
                    // response without "viewOk" leaves noticeViewOk null, so onPostExecute shows
                    // nothing.
                    noticeObject.getInt("success");

                    noticeMessage = noticeObject.getString("message");
                    noticeBackColor = noticeObject.getString("backColor");
                    noticeLinkUrl = noticeObject.getString("linkUrl");
                    noticeViewOk = noticeObject.getBoolean("viewOk");
                    noticeTitle = noticeObject.getString("title");

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {

            if (noticeObject == null) {
                // Not work Internet
                AppUtil.showError(getActivity(),
                        getString(R.string.internet_nogood));
            } else {
                // Boolean.TRUE.equals treats a null flag as false, so a partial response does not
                // reach the colour or text lines.
                if (Boolean.TRUE.equals(noticeViewOk)) {
                    noticeLayout.setVisibility(View.VISIBLE);
                    noticeLayout.setBackgroundColor(Color
                            .parseColor(noticeBackColor));
                    noticeText.setText(Html.fromHtml(noticeMessage));

                    // An empty "linkUrl" leaves the bar without a click handler.
                    if (!noticeLinkUrl.equals("")) {
                        noticeLayout
                                .setOnClickListener(new LinkOpenClickC(this));
                    }

                }
            }
        }
    }
}
