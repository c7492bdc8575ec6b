/*
 * Runs the launch screen. onCreate colours the status bar, keeps the push extras (empty when
 * absent) and the app's package info, then starts ServerCheckTask. The task posts device and app
 * details to the start endpoint off the main thread and stores the reply in fields of the
 * enclosing activity. onPostExecute then shows a network toast or a blocking server notice, or it
 * saves settings, profile and event ids and checks for an update. When no update dialog is shown,
 * routeToNextScreen chooses the permission, profile, SMS or main screen and forwards the push and
 * event data to MainAc.
 */
package kr.fendalia.chat;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.view.WindowManager;

import app.chat.core.CancelListener;
import app.chat.core.CloseListener;
import app.chat.core.UpdateListener;
import app.ui.widget.DeviceIdentifier;

import androidx.appcompat.app.AppCompatActivity;

import app.net.ApiClient;
import app.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;

import kr.fendalia.chat.activi.AuthSMS;
import kr.fendalia.chat.activi.Permission2Check;
import kr.fendalia.chat.activi.Profile2Ac;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartAc extends AppCompatActivity {
    /**
     * Static so that routeToNextScreen and the background task reach the latest instance. It is
     * set in onCreate before the task starts.
     */
    public static Context context;
    /**
     * Read from the reply in doInBackground. It stays 0 when the reply has no readable success
     * value, and onPostExecute treats 0 as a refusal.
     */
    public int successFlag;
    public int recentVersionCode;
    public String serverMessage;
    public JSONObject response;
    /**
     * Event numbers from the reply's event array, handed to MainAc as the event extra.
     */
    public ArrayList<String> eventSnos;
    public String openApp = "";
    public String storeUrl = "";
    public String updateMessage = "";
    public String updateMode = "";
    public String gcmType;
    public String gcmMessage;
    public String gcmSno;
    /**
     * Set from today_talk in the reply and forwarded to MainAc, which prompts when it differs from
     * the stored value.
     */
    public String todayTalk = "";
    /**
     * Null when the package lookup fails. The version code sent is then 0, and only forced mode
     * can trigger the update dialog.
     */
    public PackageInfo packageInfo = null;
    /**
     * Only "Y" lets a logged-in user reach MainAc. Any other value, including the empty default,
     * leads to AuthSMS.
     */
    public String authAge = "";

    /**
     * Checks the permission flag first, then login, then age authentication. For example, permit
     * "Y", logged in and authAge "" leads to AuthSMS. Only the MainAc path adds extras and a fade
     * transition and returns early, and every path finishes this screen.
     */
    public static void routeToNextScreen(final StartAc screen) {
        Intent intentNext = null;
        SharedPreferences prefsApp = screen.getSharedPreferences("chat_permit", Context.MODE_PRIVATE);
        if (!prefsApp.getString("permit", "").equals("Y")) {
            intentNext = new Intent(screen, Permission2Check.class);
        } else if (AppUtil.isLoggedIn(context)) {
            if (screen.authAge.equals("Y")) {
                intentNext = new Intent(screen, MainAc.class);
                // These extra keys match the ones MainAc.onCreate reads, with the push type sent
                // under gcmGubun.
                intentNext.putStringArrayListExtra("event", screen.eventSnos);
                intentNext.putExtra("gcmSno", screen.gcmSno);
                intentNext.putExtra("gcmGubun", screen.gcmType);
                intentNext.putExtra("gcmMessage", screen.gcmMessage);
                intentNext.putExtra("today_talk", screen.todayTalk);
                screen.startActivity(intentNext);
                screen.finish();
                // Called after startActivity and finish so that the fade applies to this switch.
                screen.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                return;
            } else {
                intentNext = new Intent(screen, AuthSMS.class);
            }
        } else {
            intentNext = new Intent(screen, Profile2Ac.class);
        }
        screen.startActivity(intentNext);
        screen.finish();
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);

        // setStatusBarColor exists from Lollipop on, so older devices keep their default bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor((int) Color.parseColor("#d03958"));
        }

        context = this;
        eventSnos = new ArrayList<String>();
        Intent intent = getIntent();
        intent.getBundleExtra("INFO");
        gcmType = intent.getStringExtra("gcmGubun");
        gcmMessage = intent.getStringExtra("gcmMessage");
        gcmSno = intent.getStringExtra("gcmSno");

        // Null extras become empty strings before they are forwarded to MainAc.
        if (gcmType == null) gcmType = "";
        if (gcmMessage == null) gcmMessage = "";
        if (gcmSno == null) gcmSno = "";

        try {
            packageInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Started after packageInfo is set, because doInBackground reads it for the version code.
        new ServerCheckTask().execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class ServerCheckTask extends AsyncTask<String, Void, String> {
        public final StartAc parent = StartAc.this;
        /**
         * The server's talk_mode, kept until onPostExecute saves it. It stays null if parsing
         * stops before it.
         */
        public String talkMode;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... args) {
            // An installer name that the package manager reports as null is sent as an empty
            // string.
            String installer = context.getPackageManager().getInstallerPackageName(getPackageName());
            if (installer == null) installer = "";

            SharedPreferences prefsRegID = context.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
            String gcmId = prefsRegID.getString("regId", "");
            int nVerCode = 0;
            String strModel = "";

            try {
                // The device description is joined with | in the order manufacturer, brand,
                // product, model, device and OS release.
                strModel = new StringBuilder(Build.MANUFACTURER).append("|")
                        .append(Build.BRAND).append("|")
                        .append(Build.PRODUCT).append("|")
                        .append(Build.MODEL).append("|")
                        .append(Build.DEVICE)
                        .append("|").append(Build.VERSION.RELEASE)
                        .toString();
                if (packageInfo != null)
                    nVerCode = packageInfo.versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("gcm_id", gcmId);
            params.put("user_market", installer);
            // The instance is not kept, and deviceId is read from the class right after it is
            // built, so construction must come first.
            new DeviceIdentifier(context);
            params.put("android_id", DeviceIdentifier.deviceId.toString());
            params.put("user_model", strModel);
            params.put("user_ver", Integer.toString(nVerCode));
            params.put("user_device", "A");

            ApiClient.sendUserInfo(context, "user_sno", params, "user_sno", "user_app_code", "CS3");

            // A null reply means the request failed. The fields then keep their defaults and
            // onPostExecute shows the network toast.
            response = AppUtil.postJson("https://app.example/chat/start.php", params);
            if (response != null) {
                try {
                    // Keys are read in order, and the first missing or mistyped key throws,
                    // leaving it and every later field at its prior value. For example, a reply
                    // without auth_age also leaves updateMode empty, so only the version
                    // comparison can ask for an update.
                    successFlag = response.getInt("success");
                    serverMessage = response.getString("message");
                    authAge = response.getString("auth_age");

                    recentVersionCode = response.getInt("recent_version_code");
                    openApp = response.getString("openApp");
                    storeUrl = response.getString("storeUrl");
                    updateMessage = response.getString("updateMess");
                    updateMode = response.getString("updateMode");
                    todayTalk = response.getString("today_talk");
                    talkMode = response.getString("talk_mode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            // There are three outcomes: no reply shows a toast and stays on this screen, success 0
            // shows the server notice, and anything else saves the data and continues.
            if (response == null) {
                AppUtil.showToast(StartAc.this, getString(R.string.internet_nogood));
            } else if (successFlag == 0) {
                // The notice can only be left through its button, which is handled by a
                // CloseListener built on this task.
                AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
                        .setTitle(R.string.infor)
                        .setMessage(serverMessage)
                        .setCancelable(false)
                        .setPositiveButton(R.string.confirm, new CloseListener(this));
                builder.show();
            } else {
                try {
                    // Each block below has its own catch, so a missing server or user key stops
                    // only that block and the event ids are still read.
                    AppUtil.putString(context, "user_auth_age", authAge);

                    JSONObject jsonServer = response.getJSONObject("server");
                    AppUtil.putServerString(context, "app1", jsonServer.getString("app1"));
                    AppUtil.putServerString(context, "app2", jsonServer.getString("app2"));
                    AppUtil.putServerString(context, "app3", jsonServer.getString("app3"));
                    AppUtil.putServerString(context, "image", jsonServer.getString("image"));
                    AppUtil.putServerString(context, "chat", jsonServer.getString("chat"));

                    AppUtil.putString(context, "talk_mode", talkMode);

                    JSONObject jsonUser = response.getJSONObject("user");
                    AppUtil.putString(context, "user_sno", jsonUser.getString("user_sno"));
                    AppUtil.putString(context, "user_uuid", jsonUser.getString("user_uuid"));
                    AppUtil.putString(context, "user_name", jsonUser.getString("user_name"));
                    AppUtil.putString(context, "user_age", jsonUser.getString("user_age"));
                    AppUtil.putString(context, "user_sex", jsonUser.getString("user_sex"));
                    AppUtil.putString(context, "user_subject", jsonUser.getString("user_subject"));
                    AppUtil.putString(context, "user_push", jsonUser.getString("user_push"));
                    AppUtil.putString(context, "user_bell", jsonUser.getString("user_bell"));
                    AppUtil.putString(context, "user_vib", jsonUser.getString("user_vib"));
                    AppUtil.putString(context, "user_video", jsonUser.getString("user_video"));
                    AppUtil.putString(context, "user_asset_view", jsonUser.getString("user_asset_view"));
                    AppUtil.putInt(context, "user_point", jsonUser.getInt("user_point"));
                    AppUtil.putString(context, "user_auth", jsonUser.getString("user_auth"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // A missing event array leaves eventSnos empty. A bad entry stops the loop but
                    // keeps the ids added before it.
                    JSONArray jsonArray = response.getJSONArray("event");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonEvent = jsonArray.getJSONObject(i);
                        eventSnos.add(jsonEvent.getString("sno"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Mode "F" always forces the dialog. Otherwise it appears only when the server's
                // code is higher; for example, recent 42 against installed 40 shows it, while
                // recent 40 does not.
                Boolean updateNeeded = false;
                if (updateMode.equals("F"))
                    updateNeeded = true;
                else
                    updateNeeded = packageInfo != null
                            && recentVersionCode > packageInfo.versionCode;
                if (updateNeeded) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
                    builder.setTitle(R.string.info_update_title);
                    // The update message is rendered as HTML.
                    builder.setMessage(Html.fromHtml(updateMessage));
                    builder
                            .setPositiveButton(R.string.confirm, new UpdateListener(this))
                            .setNegativeButton(R.string.cancel, new CancelListener(this));
                    builder.show();
                    // Returns without calling routeToNextScreen. The dialog's UpdateListener and
                    // CancelListener each receive this task.
                    return;
                }
                routeToNextScreen(StartAc.this);
            }
        }
    }
}
