/*
 * Shows a user list in four tabs and keeps its choices in the "chat_order" preferences. onCreate
 * reads gpsAllowed, then onCreateView restores the view mode and tab, resolves the coordinates and
 * starts GpsUpdateTask, loadTab and NoticeTask in that order. loadTab checks the keyword, marks
 * one tab button and replaces the child fragment, handing it userSex and userOrder. onResume
 * schedules one AdBannerTask a second later, and onPause cancels that timer and stops location
 * updates. Tab clicks set userSex, userOrder and orderMode together, reload the child and save the
 * first two.
 */
package app.chat.ui;

import android.Manifest;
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

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import kr.fendalia.chat.R;
import kr.fendalia.chat.activi.Config2Ac;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.bumptech.glide.Glide;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import app.net.ApiClient;
import app.util.AppUtil;
import app.ui.widget.LocationHelper;

/**
 * Shows users in four tabs (female/male × distance/time). The child is either UserThumFragment or
 * UserRowsFragment, with a location bar, a notice bar and a banner alongside.
 */
public class UserListFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so each onCreateView overwrites views shared by all instances; loadTab reads the
     * keyword through keywordEdit.
     */
    public static LinearLayout searchLayout;
    public static EditText keywordEdit;
    /**
     * Set to false in onCreateView and again in every onResume.
     */
    public static Boolean running;

    /**
     * "Y" selects UserThumFragment and any other value selects UserRowsFragment. It is persisted
     * under "view_grid" in the "chat_order" preferences.
     */
    public String viewMode = "";
    public Button tabButton0;
    public Button tabButton1;
    public Button tabButton2;
    public Button tabButton3;
    public Context context;
    public LocationHelper locationHelper;
    public double latitude;
    public double longitude;
    /**
     * Text forms of the coordinates that GpsUpdateTask posts; "0.0" when no location was obtained.
     */
    public String latitudeText = "";
    public String longitudeText = "";
    /**
     * Sent as "ad_page" in each banner request.
     */
    public String adPage = "user";

    /**
     * userSex is "F" or "M" once onCreateView has run; userOrder holds the text of order_distance
     * or order_time and is saved as that text, so a saved value is matched by comparing it with
     * getString.
     */
    public String userSex = "";
    public String userOrder = "";

    public Timer refreshTimer;
    public TimerTask refreshTask;

    /**
     * Set by AdBannerTask.onPostExecute before the banner listener is attached; AdClickListener2
     * reads it.
     */
    public String adUrl;
    public LinearLayout adLayout;
    public ImageView adImage;

    public Button searchButton;
    public ImageButton viewToggleButton;
    public LinearLayout gpsLayout;
    public TextView gpsText;
    public TextView gpsButton;

    public LinearLayout noticeLayout;
    public TextView noticeText;
    /**
     * Tab index 0 to 3 matching tabButton0 to tabButton3; it also goes into the child fragment's
     * tag.
     */
    public int orderMode;

    public Boolean gpsAllowed;
    /**
     * Written on the background thread by NoticeTask and read in its onPostExecute; null there
     * means the request gave nothing.
     */
    public JSONObject noticeJson = null;

    /**
     * Filled in key order message, backColor, linkUrl, viewOk, title; a missing key stops parsing
     * at that key, so whenever noticeViewOk is set, the three before it are set too.
     */
    public String noticeMessage;
    public String noticeBackColor;
    public String noticeLinkUrl;
    public Boolean noticeViewOk;
    public String noticeTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle params) {

        View view = inflater.inflate(R.layout.fragment_user, container, false);

        Context context2 = getActivity();
        context = getActivity();

        running = false;

        gpsLayout = (LinearLayout) view.findViewById(R.id.layGps);
        gpsText = (TextView) view.findViewById(R.id.txtGps);
        gpsButton = (TextView) view.findViewById(R.id.txtGo);

        noticeLayout = (LinearLayout) view.findViewById(R.id.layNotice);
        noticeText = (TextView) view.findViewById(R.id.txtNotice);

        searchLayout = (LinearLayout) view.findViewById(R.id.laySearch);
        keywordEdit = (EditText) view.findViewById(R.id.edtKeyword);
        // Starting empty lets the first loadTab pass the keyword length check.
        keywordEdit.setText("");

        searchButton = (Button) view.findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Reloads the current tab; loadTab rejects a one-character keyword before anything
                // changes.
                loadTab(orderMode);
            }
        });

        viewToggleButton = (ImageButton) view.findViewById(R.id.imgView);
        viewToggleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Toggles between "Y" (thumbnails) and "" (rows), then refreshes the icon, saves
                // the mode and rebuilds the child.
                if (viewMode.equals("Y")) {
                    viewMode = "";
                } else {
                    viewMode = "Y";
                }
                updateViewToggle();
                Context context3 = getActivity();
                SharedPreferences pref = context3.getSharedPreferences("chat_order", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = pref.edit();
                edit.putString("view_grid", viewMode);
                // commit() writes synchronously, so the saved mode is in place before loadTab
                // builds the new child.
                edit.commit();
                loadTab(orderMode);
            }
        });

        Context context3 = getActivity();
        SharedPreferences pref = context3.getSharedPreferences("chat_order", Context.MODE_PRIVATE);
        // With nothing saved the mode is "", which gives the rows view.
        viewMode = pref.getString("view_grid", "");

        updateViewToggle();

        userSex = pref.getString("user_view", "");
        userOrder = pref.getString("user_order", "");

        tabButton0 = (Button) view.findViewById(R.id.tab0);
        tabButton0.setOnClickListener(this);

        tabButton1 = (Button) view.findViewById(R.id.tab1);
        tabButton1.setOnClickListener(this);

        tabButton2 = (Button) view.findViewById(R.id.tab2);
        tabButton2.setOnClickListener(this);

        tabButton3 = (Button) view.findViewById(R.id.tab3);
        tabButton3.setOnClickListener(this);

        // No saved tab: a user whose "user_sex" is "M" sees females by time (mode 2); any other
        // value, including empty, sees males by time (mode 3).
        if (userSex.equals("")) {
            String userGender = AppUtil.getPreference(context, "user_sex");
            if (userGender.equals("M") == false) {
                userSex = "M";
                userOrder = getString(R.string.order_time);
                orderMode = 3;
            } else {
                userSex = "F";
                userOrder = getString(R.string.order_time);
                orderMode = 2;
            }

        } else {
            // Saved tab: "F" with the order_distance text gives 0, other text 2; any sex other
            // than "F" gives 1 or 3 the same way, e.g. "M" with order_time gives 3.
            if (userSex.equals("F") == false) {
                if (userOrder.equals(getString(R.string.order_distance))) {
                    orderMode = 1;
                } else {
                    orderMode = 3;
                }
            } else {
                if (userOrder.equals(getString(R.string.order_distance))) {
                    orderMode = 0;
                } else {
                    orderMode = 2;
                }
            }
        }

        int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        Boolean locationGranted = (permissionCheck == PackageManager.PERMISSION_GRANTED);

        // Without location permission the bar says distances show as '?' and its button opens this
        // app's details page in system settings; the coordinates stay 0.
        if (locationGranted == false) {

            gpsLayout.setVisibility(View.VISIBLE);
            gpsText.setVisibility(View.VISIBLE);
            gpsButton.setVisibility(View.VISIBLE);

            String msg = "폰의 위치정보 사용권한이 없어 거리정보가 '?'로 표시되고 있습니다.";
            gpsText.setText(msg);
            String btnText = "권한설정하기";
            gpsButton.setText(btnText);
            gpsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                    intent.setData(uri);
                    context.startActivity(intent);
                }
            });

            latitude = (double) 0;
            longitude = (double) 0;
        } else {
            // gpsAllowed is set in onCreate(...) from the "user_gps" preference and is unboxed here, so
            // onCreate(...) must have run first.
            Boolean appSetting = gpsAllowed;
            // The device location is read only when gpsAllowed is false; with gpsAllowed true the
            // branch below shows a bar that links to Config2Ac instead.
            if (appSetting == false) {
                locationHelper = new LocationHelper(getActivity());
                Boolean result1 = this.locationHelper.canGetLocation;
                if (result1 == true) {

                    // When the helper holds a Location, its fields are refreshed from it;
                    // otherwise its stored latitude and longitude are used as they are.
                    if (this.locationHelper.location != null) {
                        this.locationHelper.latitude = this.locationHelper.location.getLatitude();
                    }

                    latitude = this.locationHelper.latitude;

                    if (this.locationHelper.location != null) {
                        this.locationHelper.longitude = this.locationHelper.location.getLongitude();
                    }
                    longitude = this.locationHelper.longitude;
                } else {
                    latitude = (double) 0;
                    longitude = (double) 0;
                }

                // Exactly 0, 0 counts as no fix: the bar then links to the system location source
                // settings.
                if (latitude == 0 && longitude == 0) {

                    gpsLayout.setVisibility(View.VISIBLE);
                    gpsText.setVisibility(View.VISIBLE);
                    gpsButton.setVisibility(View.VISIBLE);

                    String infoMsg = "위치정보 확인에 실패하여 거리정보가 '?'로 표시되고 있습니다. (위치 켜기, 높은정확도 선택 필요)";
                    gpsText.setText(infoMsg);
                    String btnText = "설정하기";
                    gpsButton.setText(btnText);

                    gpsButton.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View param1View) {
                            Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                            startActivity(intent);
                        }
                    });

                }
            } else {
                gpsLayout.setVisibility(View.VISIBLE);
                gpsText.setVisibility(View.VISIBLE);
                gpsButton.setVisibility(View.VISIBLE);

                String infoMsg = "앱설정에서 위치정보 사용안함 설정하여 거리정보가 '?'로 표시되고 있습니다.";
                gpsText.setText(infoMsg);
                String btnText = "설정변경하기";
                gpsButton.setText(btnText);
                gpsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getActivity(), Config2Ac.class);
                        startActivity(intent);
                    }
                });

                latitude = (double) 0;
                longitude = (double) 0;
            }
        }

        // Converted once here; e.g. a latitude of 37.5 becomes "37.5" and no fix becomes "0.0",
        // which GpsUpdateTask then posts.
        latitudeText = String.valueOf(latitude);
        longitudeText = String.valueOf(longitude);

        Context context4 = getActivity();
        // By default AsyncTask.execute runs tasks one after another, so the notice request starts
        // only after the coordinate post finishes.
        new GpsUpdateTask().execute();

        loadTab(orderMode);

        Context context5 = getActivity();
        new NoticeTask().execute();

        // The banner views are looked up last; AdBannerTask only runs from the onResume timer,
        // after this method has returned.
        adLayout = (LinearLayout) view.findViewById(R.id.layAD);
        adImage = (ImageView) view.findViewById(R.id.imgAD);

        return view;
    }

    @Override
    public void onPause() {
        // Cancelling and clearing the timer stops a banner request that has not fired yet;
        // onResume creates a new one.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        if (locationHelper != null) {
            if (locationHelper.locationManager != null) {
                try {
                    // The helper is the registered listener; a SecurityException, e.g. after the
                    // permission was withdrawn, is printed and the helper is still cleared.
                    locationHelper.locationManager.removeUpdates(locationHelper);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
            locationHelper = null;
        }

        super.onPause();
    }

    /**
     * Schedules a single banner request 1000 ms later. The timer is cancelled in onPause(), so no
     * request is made if onPause() runs before it fires.
     */
    @Override
    public void onResume() {

        super.onResume();
        running = false;

        refreshTask = new TimerTask() {
            @Override
            public void run() {
                Context context = getActivity();
                // Runs on the Timer's own thread one second after onResume and starts the banner
                // request from there.
                new AdBannerTask().execute();
            }
        };
        refreshTimer = new Timer();
        // A delay without a period, so the task runs once per resume.
        refreshTimer.schedule(refreshTask, 1000);
    }

    /**
     * Uses the fields userSex and userOrder for the child's arguments; the orderMode parameter
     * only picks the selected button and the tag. A keyword of exactly one character shows a
     * dialog and returns, e.g. "a" is rejected while "" and "ab" go through.
     */
    public void loadTab(int orderMode) {
        String keyword = ApiClient.getText(keywordEdit);
        if (!keyword.equals("") && keyword.length() < 2) {
            new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle(R.string.infor)
                    .setMessage("검색어는 최소 2글자 이상 입력하셔야 합니다.")
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Returns focus to the keyword field after the dialog's button is
                            // pressed.
                            keywordEdit.requestFocus();
                        }
                    })
                    .show();
            return;
        }

        // 0/1: female/male by distance, 2/3: female/male by time
        switch (orderMode) {
            case 0:

                tabButton0.setSelected(true);
                tabButton1.setSelected(false);
                tabButton2.setSelected(false);
                tabButton3.setSelected(false);
                break;
            case 1:

                tabButton0.setSelected(false);
                tabButton1.setSelected(true);
                tabButton2.setSelected(false);
                tabButton3.setSelected(false);
                break;
            case 2:

                tabButton0.setSelected(false);
                tabButton1.setSelected(false);
                tabButton2.setSelected(true);
                tabButton3.setSelected(false);
                break;
            case 3:

                tabButton0.setSelected(false);
                tabButton1.setSelected(false);
                tabButton2.setSelected(false);
                tabButton3.setSelected(true);
                break;
            // Any other value leaves the buttons as they are, but the child is still replaced.
            default:
                break;
        }

        Fragment fragment;
        // Thumbnails for "Y", rows for any other mode.
        if (viewMode.equals("Y")) {
            fragment = new UserThumFragment();
        } else {
            fragment = new UserRowsFragment();
        }

        Bundle args = new Bundle();
        args.putString("view_mode", userSex);
        args.putString("view_order", userOrder);
        fragment.setArguments(args);

        FragmentManager f = getChildFragmentManager();
        FragmentTransaction transaction = f.beginTransaction();

        // The tag combines "tName888" with the mode number, so each tab's child gets its own tag;
        // replace removes whatever child is in ll_fragment333.
        transaction.replace(R.id.ll_fragment333, fragment, ApiClient.newBuilder("tName888").append(Integer.toString(orderMode)).toString());
        // commit() only schedules the replacement; it happens later on the main thread, not before
        // this call returns.
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();

        // Any value other than exactly "Y", including empty, leaves gpsAllowed false.
        String app_allow_user_gps = AppUtil.getPreference(context, "user_gps");
        gpsAllowed = app_allow_user_gps.equals("Y");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Posts the coordinates found in onCreateView with the user identifiers to
     * /chat/gps_update.php; the reply is only parsed and nothing on screen changes.
     */
    public class GpsUpdateTask extends AsyncTask<String, Object, Object> {

        protected void onPreExecute() {
            super.onPreExecute();


        }

        protected Object doInBackground(String... params) {

            HashMap<String, String> data = new HashMap<String, String>();
            data.put("user_lat", latitudeText);
            data.put("user_lng", longitudeText);
            data.put("user_uuid", AppUtil.getPreference(context, "user_uuid"));

            ApiClient.putPreferenceParams(context, "user_sno", data, "user_sno", "user_device", "A");
            StringBuilder argument = ApiClient.putParam(data, "user_app_code", "CS3");

            JSONObject json = ApiClient.request(context, "app3", argument, "/chat/gps_update.php", data);

            if (json != null) {
                try {
                    // A reply without "success" is caught and printed; the task returns null
                    // either way and onPostExecute does nothing.
                    int success = json.getInt("success");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


            return null;
        }

        @SuppressLint("NewApi")
        protected void onPostExecute(Object result) {
        }
    }

    /**
     * Requests the banner for adPage with the user's sno, uuid and sex; an empty ad_image leaves
     * the banner untouched.
     */
    public class AdBannerTask extends AsyncTask<String, Object, JSONObject> {

        /**
         * Lets AdClickListener2 reach the outer fragment's adUrl and context.
         */
        final UserListFragment fragment = UserListFragment.this;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... arg0) {

            HashMap<String, String> data = new HashMap<String, String>();
            data.put("user_sno", AppUtil.getPreference(context, "user_sno"));
            data.put("user_uuid", AppUtil.getPreference(context, "user_uuid"));
            data.put("user_sex", AppUtil.getPreference(context, "user_sex"));
            data.put("ad_page", adPage);

            StringBuilder argument = ApiClient.putParams(data, "user_device", "A", "user_app_code", "CS3");

            // A null result, e.g. from a failed request, is skipped in onPostExecute.
            return ApiClient.request(context, "app1", argument, "/chat/ad_banner.php", data);
        }

        protected void onPostExecute(JSONObject json) {

            if (json != null) {
                try {
                    String ad_image = json.getString("ad_image");

                    if (ad_image.equals("") == false) {
                        adUrl = json.getString("ad_url");

                        String ad_backcolor = json.getString("ad_backcolor");

                        // ad_backcolor must be a colour string Color.parseColor accepts, such as
                        // "#RRGGBB".
                        adLayout.setBackgroundColor(Color.parseColor(ad_backcolor));

                        // Glide loads the image URL into adImage in the background.
                        Glide.with(context).load(ad_image).into(adImage);

                        // Attached only after adUrl is set in this same branch, so a tap always
                        // has a URL from this reply.
                        adLayout.setOnClickListener(new AdClickListener2(this));
                    }
                } catch (JSONException e) {
                    // an incomplete banner response leaves the banner hidden
                }
            }
        }
    }

    /**
     * Fetches the notice bar contents from /chat/user_notice2.php; doInBackground keeps the reply
     * and its fields on the fragment and onPostExecute reads them from there.
     */
    public class NoticeTask extends AsyncTask<String, Object, Object> {
        final UserListFragment outer = UserListFragment.this;

        protected void onPreExecute() {
            super.onPreExecute();


        }

        protected Object doInBackground(String... params) {

            HashMap<String, String> data = new HashMap<String, String>();
            data.put("user_sno", AppUtil.getPreference(context, "user_sno"));
            data.put("user_uuid", AppUtil.getPreference(context, "user_uuid"));
            ApiClient.putPreferenceParams(context, "user_sex", data, "user_sex", "user_device", "A");
            data.put("user_app_code", "CS3");


            // The reply goes into the noticeJson field rather than the return value, which stays
            // null.
            noticeJson = ApiClient.request(context, "app1", new StringBuilder(), "/chat/user_notice2.php", data);

            if (noticeJson != null) {
                try {
                    int jsonResult = noticeJson.getInt("success");

                    noticeMessage = noticeJson.getString("message");
                    noticeBackColor = noticeJson.getString("backColor");
                    noticeLinkUrl = noticeJson.getString("linkUrl");
                    noticeViewOk = noticeJson.getBoolean("viewOk");
                    noticeTitle = noticeJson.getString("title");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        protected void onPostExecute(Object result) {

            // A null reply shows the internet_nogood message; otherwise the bar appears only when
            // viewOk was parsed as true.
            if (noticeJson == null) {
                Context context2 = getActivity();
                String message = getString(R.string.internet_nogood);
                AppUtil.showMessage(context2, message);
            } else {

                // Boolean.TRUE.equals treats a viewOk left null by a parse error as false; when it
                // is true, message, backColor and linkUrl were parsed before it.
                if (Boolean.TRUE.equals(noticeViewOk)) {

                    noticeLayout.setVisibility(View.VISIBLE);
                    noticeLayout.setBackgroundColor(Color.parseColor(noticeBackColor));
                    // The message is rendered as HTML.
                    noticeText.setText(Html.fromHtml(noticeMessage));

                    // The bar becomes clickable only for a non-empty linkUrl.
                    if (noticeLinkUrl.equals("") == false) {
                        noticeLayout.setOnClickListener(new OpenTargetClick(this));
                    }
                }
            }

        }
    }

    /**
     * Needs viewToggleButton, so onCreateView calls it only after finding that view.
     */
    public final void updateViewToggle() {
        if (viewMode.equals("Y")) {
            viewToggleButton.setImageResource(R.drawable.view_grid);
        } else {
            viewToggleButton.setImageResource(R.drawable.view_list);
        }
    }

    /**
     * Each tab sets sex, order text and mode together, e.g. tab2 gives "F", order_time and 2.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.tab0:

                userSex = "F";
                userOrder = getString(R.string.order_distance);
                orderMode = 0;
                loadTab(0);
                break;
            case R.id.tab1:

                userSex = "M";
                userOrder = getString(R.string.order_distance);
                orderMode = 1;
                loadTab(1);
                break;
            case R.id.tab2:

                userSex = "F";
                userOrder = getString(R.string.order_time);
                orderMode = 2;
                loadTab(2);
                break;
            case R.id.tab3:

                userSex = "M";
                userOrder = getString(R.string.order_time);
                orderMode = 3;
                loadTab(3);
                break;
            default:
                break;
        }

        // The choice is saved even when loadTab rejected the keyword and kept the old child, and a
        // click on any other view saves the current values again.
        Context context3 = getActivity();
        SharedPreferences pref = context3.getSharedPreferences("chat_order", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("user_view", userSex);
        edit.putString("user_order", userOrder);
        edit.commit();
    }

}
