/*
 * Shows a settings screen for notification toggles, app info, terms and account withdrawal,
 * starting from stored Y/N preferences. onCreate reads each preference into a Y/N string field,
 * and applyToggleStates copies those fields onto the check boxes. Push, bell and vibration clicks
 * update the fields and run ConfigSaveTask, which posts them with signing-key hashes to the
 * server; its reply then overwrites the fields and preferences, and the boxes are redrawn. Entry
 * and location toggles are stored only on the device. The withdrawal button asks for confirmation
 * and then runs ProfileOutTask, which clears the user data when the server reports success.
 */
package kr.fendalia.chat.activi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.chat.listeners.BaseActivity;
import app.chat.listeners.Config2FinishMainClick;
import app.chat.listeners.NoopConfig2Click;

import app.net.ApiClient;
import app.util.AppUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;

import kr.fendalia.chat.MainAc;
import kr.fendalia.chat.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Config2Ac extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this activity in onCreate; click handlers and both tasks use it as their Context, so
     * it must be set before any of them runs.
     */
    public static Context appContext;
    public LinearLayout oldLayout;
    public LinearLayout newLayout;
    public CheckBox pushCheck;
    public CheckBox bellCheck;
    public CheckBox vibCheck;
    public CheckBox enterCheck;
    public CheckBox gpsCheck;
    public ProgressDialog progressDialog;
    /**
     * Each of these string fields holds "Y" or "N" after onCreate; after a save, they hold
     * whatever the server returned.
     */
    public String pushValue;
    public String bellValue;
    public String vibValue;
    public String videoValue;
    public String assetViewValue;
    public String enterValue;
    public String gpsValue;
    /**
     * Written by ConfigSaveTask on the background thread and read by its onPostExecute; null means
     * the request got no usable reply.
     */
    public JSONObject configResponse;

    // 11-character hash of the package name and a signing certificate
    public static String makeHashKey(String packageName, String signatureChars) {
        // The package name and the certificate's character form are joined with one space before
        // hashing.
        String str = packageName + " " + signatureChars;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                md.update(str.getBytes(StandardCharsets.UTF_8));
            }
            // 9 bytes are 72 bits, which Base64 turns into exactly 12 characters with no padding;
            // substring keeps the first 11. Dropping NO_WRAP would add a newline, but the
            // substring would still cut it off.
            return Base64.encodeToString(Arrays.copyOfRange(md.digest(), 0, 9), Base64.NO_PADDING | Base64.NO_WRAP).substring(0, 11);
        } catch (NoSuchAlgorithmException e) {
            // Returns null when SHA-256 is unavailable; ConfigSaveTask skips null keys.
            return null;
        }
    }

    /**
     * Requires all five value fields to be non-null, so it may only run after onCreate has filled
     * them. Any value other than exactly "Y" clears the box.
     */
    public final void applyToggleStates() {
        if (pushValue.equals("Y")) {
            pushCheck.setChecked(true);
            // On API 26 and up, the channel-settings row is shown only while push is on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                newLayout.setVisibility(View.VISIBLE);
            }
        } else {
            pushCheck.setChecked(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                newLayout.setVisibility(View.GONE);
            }
        }
        if (bellValue.equals("Y")) {
            bellCheck.setChecked(true);
        } else {
            bellCheck.setChecked(false);
        }
        if (vibValue.equals("Y")) {
            vibCheck.setChecked(true);
        } else {
            vibCheck.setChecked(false);
        }
        if (enterValue.equals("Y")) {
            enterCheck.setChecked(true);
        } else {
            enterCheck.setChecked(false);
        }
        if (gpsValue.equals("Y")) {
            gpsCheck.setChecked(true);
        } else {
            gpsCheck.setChecked(false);
        }
    }

    @Override
    public void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag is true only while this screen is in the foreground; resume sets it and pause
        // clears it.
        MainAc.isRefreshPending = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        MainAc.isRefreshPending = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_activity);
        // Must be assigned before any handler below can fire, because they read appContext rather
        // than this.
        appContext = this;
        ((TextView) findViewById(R.id.txt_page_title)).setText(R.string.str_alarm1);
        ((RelativeLayout) findViewById(R.id.lay_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The button that opens this app's system details page, where runtime permissions are
        // changed, is shown only on API 23 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Button permBtn = findViewById(R.id.btnRight);
            permBtn.setText("권한설정");
            permBtn.setVisibility(View.VISIBLE);
            permBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.parse(ApiClient.builderOf("package:").append(appContext.getPackageName()).toString()));
                    appContext.startActivity(intent);
                }
            });
        }
        Button appBtn = findViewById(R.id.btnApp);
        appBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens this app's store listing through the market URI scheme.
                intent.setData(Uri.parse(ApiClient.builderOf("market://details?id=").append(Config2Ac.this.getPackageName()).toString()));
                Config2Ac.this.startActivity(intent);
            }
        });
        oldLayout = findViewById(R.id.layOLD);
        newLayout = findViewById(R.id.layNEW);
        // On API 26 and up, sound and vibration are controlled by the notification channel, so the
        // old row is hidden and the channel row takes its place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            oldLayout.setVisibility(View.GONE);
            newLayout.setVisibility(View.VISIBLE);
            newLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context ctx = appContext;
                    boolean channelCreated;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                        // The "alarm_chat" channel is not created on this screen. Until it exists,
                        // the channel settings screen cannot be opened, so a short notice is shown
                        // instead.
                        NotificationChannel ch = nm.getNotificationChannel("alarm_chat");
                        channelCreated = ch != null;
                    } else {
                        channelCreated = false;
                    }
                    if (channelCreated) {
                        Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                                .putExtra(Settings.EXTRA_APP_PACKAGE, appContext.getPackageName())
                                .putExtra(Settings.EXTRA_CHANNEL_ID, "alarm_chat");
                        startActivity(intent);
                    } else {
                        Toast.makeText(Config2Ac.this, "알림 채널이 아직 생성되지 않았습니다. 푸시 알림을 한번이상 수신하신후 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            oldLayout.setVisibility(View.VISIBLE);
            newLayout.setVisibility(View.GONE);
        }
        try {
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            // The label is the app_ver string, a space, the version code and a closing
            // parenthesis. For example, version code 57 gives "<app_ver> 57)". If the package
            // lookup fails, the button keeps its layout text.
            appBtn.setText(getResources().getString(R.string.app_ver) + " " + Integer.toString(versionCode) + ")");
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        ((Button) findViewById(R.id.btnOut)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT);
                builder.setTitle(R.string.user_out_ok);
                builder.setMessage(R.string.user_out_word);
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Withdrawal starts only from the positive button; the negative button
                        // just closes the dialog.
                        new ProfileOutTask().execute(new String[0]);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        });
        ((Button) findViewById(R.id.btnTerm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(appContext, Terms2Ac.class);
                Config2Ac.this.startActivity(intent);
            }
        });
        // All five toggles share this activity's onClick, which tells them apart by view id.
        enterCheck = findViewById(R.id.togEnter);
        enterCheck.setOnClickListener(this);
        gpsCheck = findViewById(R.id.togGps);
        gpsCheck.setOnClickListener(this);
        pushCheck = findViewById(R.id.tog_push);
        pushCheck.setOnClickListener(this);
        vibCheck = findViewById(R.id.tog_vib);
        vibCheck.setOnClickListener(this);
        bellCheck = findViewById(R.id.tog_bell);
        bellCheck.setOnClickListener(this);
        // Any stored value other than exactly "Y" becomes "N", so every field is a plain Y/N flag
        // before applyToggleStates runs. The video and asset-view values have no toggle here but
        // are read so that each save can send them back unchanged.
        if (AppUtil.getPref(appContext, "user_push").equals("Y")) {
            pushValue = "Y";
        } else {
            pushValue = "N";
        }
        if (AppUtil.getPref(appContext, "user_vib").equals("Y")) {
            vibValue = "Y";
        } else {
            vibValue = "N";
        }
        if (AppUtil.getPref(appContext, "user_video").equals("Y")) {
            videoValue = "Y";
        } else {
            videoValue = "N";
        }
        if (AppUtil.getPref(appContext, "user_asset_view").equals("Y")) {
            assetViewValue = "Y";
        } else {
            assetViewValue = "N";
        }
        if (AppUtil.getPref(appContext, "user_bell").equals("Y")) {
            bellValue = "Y";
        } else {
            bellValue = "N";
        }
        if (AppUtil.getPref(appContext, "user_enter").equals("Y")) {
            enterValue = "Y";
        } else {
            enterValue = "N";
        }
        if (AppUtil.getPref(appContext, "user_gps").equals("Y")) {
            gpsValue = "Y";
        } else {
            gpsValue = "N";
        }
        // Brings the check boxes in line with the stored values once every field has been filled.
        applyToggleStates();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tog_bell:
                if (bellCheck.isChecked()) {
                    bellValue = "Y";
                } else {
                    bellValue = "N";
                }
                // Each bell or vibration click sends the full settings set to the server, not just
                // the changed flag.
                new ConfigSaveTask().execute(new String[0]);
                return;
            case R.id.tog_vib:
                if (vibCheck.isChecked()) {
                    vibValue = "Y";
                } else {
                    vibValue = "N";
                }
                new ConfigSaveTask().execute(new String[0]);
                return;
            // Push on or off is applied to bell and vibration as well, so turning push off clears
            // all three boxes and turning it on sets all three.
            case R.id.tog_push:
                if (pushCheck.isChecked()) {
                    pushValue = "Y";
                    bellValue = "Y";
                    vibValue = "Y";
                    bellCheck.setChecked(true);
                    vibCheck.setChecked(true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                        anim.setDuration(500);
                        newLayout.setVisibility(View.VISIBLE);
                        newLayout.setAnimation(anim);
                    }
                } else {
                    pushValue = "N";
                    bellValue = "N";
                    vibValue = "N";
                    bellCheck.setChecked(false);
                    vibCheck.setChecked(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                        anim.setDuration(500);
                        newLayout.setVisibility(View.GONE);
                        newLayout.setAnimation(anim);
                    }
                }
                new ConfigSaveTask().execute(new String[0]);
                return;
            case R.id.togEnter:
                Context ctx1 = appContext;
                if (enterCheck.isChecked()) {
                    enterValue = "Y";
                } else {
                    enterValue = "N";
                }
                // Entry and location settings are saved only in local preferences; no server
                // request is made for them.
                AppUtil.setPref(ctx1, "user_enter", enterValue);
                return;
            case R.id.togGps:
                Context ctx = appContext;
                if (gpsCheck.isChecked()) {
                    gpsValue = "Y";
                } else {
                    gpsValue = "N";
                }
                AppUtil.setPref(ctx, "user_gps", gpsValue);
                return;
            default:
                return;
        }
    }

    /**
     * Runs the save request off the main thread and applies the server's reply on the main thread.
     * It reads the outer activity's fields directly, so it sees the values as they stand when
     * doInBackground runs.
     */
    public class ConfigSaveTask extends AsyncTask {
        public ConfigSaveTask() {
        }

        @Override
        public Object doInBackground(Object[] strings) {
            Activity activity = Config2Ac.this;
            // Collects one 11-character key per signing certificate, each ending in a newline. For
            // example, two certificates give "key1\nkey2\n". Failed lookups or null keys add
            // nothing, and an empty string is sent.
            String hashList = "";
            try {
                String pkg = activity.getPackageName();
                PackageInfo pi = activity.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
                for (Signature sig : pi.signatures) {
                    String key = Config2Ac.makeHashKey(pkg, sig.toCharsString());
                    if (key != null) {
                        hashList = hashList + String.format("%s", key) + "\n";
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
            HashMap map = new HashMap<>();
            map.put("user_sno", AppUtil.getPref(appContext, "user_sno"));
            ApiClient.putPrefAndValue(appContext, "user_uuid", map, "user_uuid", "user_device", "A");
            // The request carries the user number, the device identity written by putPrefAndValue,
            // a fixed app code, the five Y/N flags and the hash list.
            map.put("user_app_code", "CS3");
            map.put("user_push", pushValue);
            map.put("user_bell", bellValue);
            map.put("user_vib", vibValue);
            map.put("user_video", videoValue);
            map.put("user_asset_view", assetViewValue);
            map.put("hash_key", hashList);
            // The reply is kept on the activity rather than returned, because onPostExecute reads
            // configResponse and not its argument.
            Config2Ac.this.configResponse = ApiClient.requestJson(appContext, "app2", new StringBuilder(), "/chat/config_save.php", map);
            if (configResponse == null) {
                return null;
            }
            try {
                configResponse.getInt("success");
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(Object o) {
            JSONObject user;
            // No reply means the request failed, so the network message is shown and the boxes
            // stay as the user left them.
            if (configResponse == null) {
                AppUtil.showMessage(Config2Ac.this, Config2Ac.this.getString(R.string.internet_nogood));
                return;
            }
            try {
                // The server's "user" object is authoritative. Its five values replace both the
                // fields and the stored preferences, so a setting the server refused is shown as
                // it was.
                user = configResponse.getJSONObject("user");
                pushValue = user.getString("user_push");
                bellValue = user.getString("user_bell");
                vibValue = user.getString("user_vib");
                videoValue = user.getString("user_video");
                assetViewValue = user.getString("user_asset_view");
                AppUtil.setPref(appContext, "user_push", user.getString("user_push"));
                AppUtil.setPref(appContext, "user_bell", user.getString("user_bell"));
                AppUtil.setPref(appContext, "user_vib", user.getString("user_vib"));
                AppUtil.setPref(appContext, "user_video", user.getString("user_video"));
                String assetView = user.getString("user_asset_view");
                AppUtil.setPref(appContext, "user_asset_view", assetView);
                // A missing key throws before this line and jumps to the error branch. Fields
                // assigned before the missing key keep their new values, while the preferences may
                // lag behind them.
                AppUtil.showMessage(Config2Ac.this, Config2Ac.this.getResources().getString(R.string.config_ok));
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtil.showMessage(Config2Ac.this, Config2Ac.this.getString(R.string.str_error));
            }
            // Runs after both success and a JSON error, so the boxes always show the current
            // fields. Entry and location are not in the reply and keep their values.
            applyToggleStates();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

    }

    /**
     * Sends the withdrawal request behind a blocking progress dialog, then shows the server's
     * message, clearing the user data only when success equals 1.
     */
    public class ProfileOutTask extends AsyncTask {
        public final Config2Ac parent = Config2Ac.this;
        public String resultMessage;
        /**
         * Stays 0 unless the reply has an integer "success", so a missing field falls into the
         * failure branch.
         */
        public int resultCode;

        public ProfileOutTask() {
        }

        @Override
        public Object doInBackground(Object[] strings) {
            HashMap map = new HashMap<>();
            map.put("user_sno", AppUtil.getPref(appContext, "user_sno"));
            ApiClient.putPrefAndValue(appContext, "user_uuid", map, "user_uuid", "user_device", "A");
            StringBuilder appCode = ApiClient.putAndCreateBuilder(map, "user_app_code", "CS3");
            JSONObject json = ApiClient.requestJson(appContext, "app2", appCode, "/chat/profile_out.php", map);
            // A null return tells onPostExecute that the request failed.
            if (json == null) {
                return null;
            }
            try {
                resultCode = json.getInt("success");
                resultMessage = json.getString("message");
                // The JSON is returned even when parsing fails. onPostExecute then takes the
                // failure branch, and resultMessage may still be null.
                return json;
            } catch (JSONException e) {
                e.printStackTrace();
                return json;
            }
        }

        @Override
        public void onPostExecute(Object o) {
            JSONObject result = (JSONObject) o;
            // The dialog opened in onPreExecute is dismissed before any result is shown.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (result == null) {
                Config2Ac activity = Config2Ac.this;
                AppUtil.showNotice(activity, activity.getString(R.string.internet_nogood));
            } else if (resultCode == 1) {
                // User data is cleared before the dialog appears. The dialog cannot be cancelled,
                // so leaving goes through the confirm button's listener.
                AppUtil.clearUserData(appContext);
                new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT)
                        .setTitle(R.string.infor)
                        .setMessage(resultMessage)
                        .setCancelable(false)
                        .setPositiveButton(R.string.confirm, new Config2FinishMainClick(this))
                        .show();
            } else {
                new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT)
                        .setTitle(R.string.infor)
                        .setMessage(resultMessage)
                        .setPositiveButton(R.string.confirm, new NoopConfig2Click(this))
                        .show();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled by the user and is stored on the activity, so both
            // onPostExecute and onDestroy can dismiss it.
            ProgressDialog show = ProgressDialog.show(Config2Ac.this, "", Config2Ac.this.getString(R.string.http_ing), false, false);
            progressDialog = show;
        }

    }
}
