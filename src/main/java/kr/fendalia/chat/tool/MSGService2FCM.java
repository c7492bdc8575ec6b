/*
 * Receives Firebase Cloud Messaging pushes and turns them into broadcasts and notifications. For a
 * notification payload, onMessageReceived checks whether the app is in front; if so it sends a
 * local "pushNotification" broadcast and plays the default sound. The data payload is then parsed
 * as JSON and passed to handleData, which branches on gcm_gubun. "mess" may post a chat
 * notification and always broadcasts "Msg"; "check" is ignored; any other value posts an event
 * notification. Both show methods rebuild the shared notificationBuilder field before posting.
 * onNewToken saves each new token and starts its registration.
 */
package kr.fendalia.chat.tool;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.RemoteMessage;

import com.google.firebase.messaging.FirebaseMessagingService;

import app.ui.widget.TokenRegisterTask;
import app.ui.widget.UnreadCountTask;
import app.ui.widget.WakeUtil;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.AppUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import kr.fendalia.chat.MainAc;
import kr.fendalia.chat.R;
import kr.fendalia.chat.StartAc;
import kr.fendalia.chat.activi.Chat2Ac;

import org.json.JSONException;
import org.json.JSONObject;

public class MSGService2FCM extends FirebaseMessagingService {
    public static final String TAG = MSGService2FCM.class.getSimpleName();
    /**
     * Loaded from the "Chat" preferences at the start of each handleData call.
     */
    public SharedPreferences preferences;
    /**
     * Rebuilt from scratch by each show method, so it holds the builder of the latest
     * notification.
     */
    public NotificationCompat.Builder notificationBuilder;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, new StringBuilder("From: ").append(remoteMessage.getFrom()).toString());
        String message = "";
        // Only the title of a notification payload is used as the broadcast message.
        if (remoteMessage.getNotification() != null) {
            message = remoteMessage.getNotification().getTitle();
            Context context = getApplicationContext();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Cleared when the app is currently in the foreground
            boolean isInBackground = true;
            // From API 21, running processes are scanned; on older versions the package of the top
            // task's activity is compared instead.
            if (Build.VERSION.SDK_INT > 20) {
                for (ActivityManager.RunningAppProcessInfo app : activityManager.getRunningAppProcesses()) {
                    // A foreground process whose package list holds this package counts as the app
                    // being in front.
                    if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for (String packageName : app.pkgList) {
                            if (packageName.equals(context.getPackageName())) {
                                isInBackground = false;
                            }
                        }
                    }
                }
            } else if (activityManager.getRunningTasks(1).get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                isInBackground = false;
            }
            if (!isInBackground) {
                Intent pushNotification = new Intent("pushNotification");
                pushNotification.putExtra("message", message);
                LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
                Context appContext = getApplicationContext();
                try {
                    RingtoneManager.getRingtone(appContext, Settings.System.DEFAULT_NOTIFICATION_URI).play();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Messages with no data payload stop here.
        if (remoteMessage.getData().size() <= 0) {
            return;
        }
        try {
            // The data map's string form is parsed as JSON, and handleData looks for a "data"
            // object inside it. A parse failure is logged and the data is dropped.
            handleData(new JSONObject(remoteMessage.getData().toString()));
        } catch (Exception e2) {
            Log.e(TAG, new StringBuilder("Exception: ").append(e2.getMessage()).toString());
        }
    }

    @Override
    public void onNewToken(String token) {
        // A null or empty token is ignored.
        if (token != null && !token.isEmpty()) {
            SharedPreferences.Editor fireEditor = getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).edit();
            fireEditor.putString("regId", token);
            // commit writes synchronously, so the token is stored as "regId" before the register
            // task starts.
            fireEditor.commit();
            new TokenRegisterTask(this).execute(new String[]{token});
        }
    }

    public final void handleData(JSONObject json) {
        this.preferences = getSharedPreferences("Chat", Context.MODE_PRIVATE);
        try {
            JSONObject data = json.getJSONObject("data");
            String gcmGubun = data.getString("gcm_gubun");
            if (gcmGubun.equals("mess")) {
                // No chat notification appears when the message's room (gcm_bang_sno) matches the
                // room saved as CURRENT_ACTIVE.
                if (!this.preferences.getString("CURRENT_ACTIVE", "").equals(data.getString("gcm_bang_sno"))) {
                    if (AppUtil.getPref(getApplicationContext(), "user_push").equals("Y")) {
                        // Notifications also require user_push to be "Y" and MainAc.isResumed,
                        // Chat2Ac.isChatVisible and MainAc.isRefreshPending to all be false. They
                        // further require user_auth_age to be "Y" or the sender's gcm_fuser_sno to
                        // be "88".
                        if (!(MainAc.isResumed || Chat2Ac.isChatVisible || MainAc.isRefreshPending)) {
                            if (AppUtil.getPref(getApplicationContext(), "user_auth_age").equals("Y") || data.getString("gcm_fuser_sno").equals("88")) {
                                String title = data.getString("gcm_title");
                                String message = data.getString("gcm_content");
                                String gcmFuserSno = data.getString("gcm_fuser_sno");
                                String gcmFuserName = data.getString("gcm_fuser_name");
                                data.getString("gcm_fuser_age");
                                showChatNotification(title, message, gcmFuserSno, gcmFuserName, data.getString("gcm_bang_sno"), data.getString("gcm_gubun"));
                            }
                        }
                    }
                }
                // The "Msg" broadcast goes out for every "mess" message, whether or not a
                // notification was shown.
                Intent pushNotification = new Intent("Msg");
                pushNotification.putExtra("gcm_fuser_sno", data.getString("gcm_fuser_sno"));
                pushNotification.putExtra("gcm_bang_sno", data.getString("gcm_bang_sno"));
                LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
                // The unread count is refreshed and the "chatmon:" view broadcast is sent only
                // when the device is online and MainAc.isAlive is true.
                if (AppUtil.isOnline(getApplicationContext()) && MainAc.isAlive) {
                    new UnreadCountTask(getApplicationContext()).execute(new String[]{AppUtil.getPref(getApplicationContext(), "user_sno")});
                    Intent viewIntent = new Intent("kr.fendalia.chat.view");
                    viewIntent.setData(Uri.parse("chatmon:"));
                    sendBroadcast(viewIntent);
                }
            } else if (!gcmGubun.equals("check")) {
                showEventNotification(data.getString("til"), data.getString("msg"), data.getString("img"), data.getString("sno"), gcmGubun);
            }
        } catch (JSONException e) {
            Log.e(TAG, new StringBuilder("Json Exception: ").append(e.getMessage()).toString());
        } catch (Exception e2) {
            Log.e(TAG, new StringBuilder("Exception: ").append(e2.getMessage()).toString());
        }
    }

    public final void showChatNotification(String titTxt, String conTxt, String sno, String name, String bangSno, String gubun) {
        // Only the sender sno, the sender name and the room sno carry values; the other profile
        // keys are empty strings.
        Bundle bundle = new Bundle();
        bundle.putString("gcm_fuser_sno", sno);
        bundle.putString("gcm_fuser_name", name);
        bundle.putString("gcm_fuser_age", "");
        bundle.putString("gcm_fuser_sex", "");
        bundle.putString("gcm_fuser_action", "");
        bundle.putString("gcm_fuser_asset", "");
        bundle.putString("gcm_fuser_distance", "");
        bundle.putString("gcm_bang_sno", bangSno);
        Intent resultIntent = new Intent(this, Chat2Ac.class);
        // Activities above an existing Chat2Ac are cleared instead of stacking another one.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.putExtra("INFO", bundle);
        resultIntent.putExtra("gcmGubun", gubun);
        resultIntent.putExtra("gcmSno", "0");
        this.notificationBuilder = new NotificationCompat.Builder(this, "alarm_chat");
        this.notificationBuilder.setContentTitle(titTxt);
        this.notificationBuilder.setContentText(conTxt);
        this.notificationBuilder.setAutoCancel(true);
        this.notificationBuilder.setTicker(titTxt);
        this.notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        this.notificationBuilder.setSmallIcon(getNotificationIcon());
        this.notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        this.notificationBuilder.setWhen(System.currentTimeMillis());
        Random random = new Random();
        // nextInt(2) gives 0 or 1, so rNum is 1 or 2. That maps to notification id 10004 or 10006,
        // so at most two chat notifications show and a new one replaces the one with the same id.
        // The id doubles as the pending intent's request code.
        int rNum = random.nextInt(2) + 1;
        int rNum2 = 10004;
        if (rNum != 1) {
            rNum2 = 10006;
        }
        // A pending intent with the same request code is cancelled, so a tap carries this message's
        // extras.
        this.notificationBuilder.setContentIntent(PendingIntent.getActivity(this, rNum2, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT));
        this.notificationBuilder.setAutoCancel(true);
        AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // From API 26 the alarm_chat channel decides sound and vibration; below that they are set
        // here. Vibration still works in vibrate mode.
        if (Build.VERSION.SDK_INT < 26) {
            // Sound plays only in normal ringer mode with user_bell set to "Y". Vibration needs
            // user_vib set to "Y" and any mode but silent.
            if (manager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL && AppUtil.getPref(getApplicationContext(), "user_bell").equals("Y")) {
                this.notificationBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
            }
            if (manager.getRingerMode() != AudioManager.RINGER_MODE_SILENT && AppUtil.getPref(getApplicationContext(), "user_vib").equals("Y")) {
                this.notificationBuilder.setVibrate(new long[]{0, 100, 50, 700});
            }
            this.notificationBuilder.setLights(Color.parseColor("#00A2E8"), 3000, 2000);
        }
        notificationManager.notify(rNum2, this.notificationBuilder.build());
        WakeUtil.wakeScreen(getApplicationContext(), 3000L);
    }

    public final void showEventNotification(String titTxt, String conTxt, String imgUrl, String sno, String gubun) {
        Bitmap bigPicture = null;
        // Math.random() * 99,999,999 truncates to 0 through 99,999,998, so the id is 1 through
        // 99,999,999. Event notifications therefore usually stack instead of replacing each other.
        // The id is also the pending intent's request code.
        int rNum = ((int) (Math.random() * 9.9999999E7d)) + 1;
        this.notificationBuilder = new NotificationCompat.Builder(this, "alarm_event");
        this.notificationBuilder.setContentTitle(titTxt);
        this.notificationBuilder.setContentText(conTxt);
        NotificationCompat.Builder builder = this.notificationBuilder;
        // The expanded text style holds unless an image URL is given.
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(conTxt);
        builder.setStyle(style);
        this.notificationBuilder.setAutoCancel(true);
        this.notificationBuilder.setTicker(titTxt);
        this.notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        this.notificationBuilder.setSmallIcon(getNotificationIcon());
        // The image is fetched on the calling thread before the notification is posted. If the
        // fetch fails or the response is not 200, bigPicture stays null, but the picture style
        // still replaces the text style.
        if (!imgUrl.equals("")) {
            // Downloads the picture shown in the expanded notification
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(imgUrl).openConnection();
                conn.connect();
                if (conn.getResponseCode() == 200) {
                    bigPicture = BitmapFactory.decodeStream(conn.getInputStream());
                }
            } catch (Exception e) {
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            NotificationCompat.BigPictureStyle fstyle = new NotificationCompat.BigPictureStyle(this.notificationBuilder);
            fstyle.setBigContentTitle(titTxt);
            fstyle.setSummaryText(conTxt);
            fstyle.bigPicture(bigPicture);
            NotificationCompat.Builder pictureBuilder = this.notificationBuilder;
            pictureBuilder.setStyle(fstyle);
        }
        this.notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        this.notificationBuilder.setWhen(System.currentTimeMillis());
        Intent resultIntent = new Intent(this, StartAc.class);
        // StartAc opens in a fresh task.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        resultIntent.putExtra("gcmGubun", gubun);
        resultIntent.putExtra("gcmMessage", conTxt);
        resultIntent.putExtra("gcmSno", sno);
        this.notificationBuilder.setContentIntent(PendingIntent.getActivity(this, rNum, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT));
        this.notificationBuilder.setAutoCancel(true);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // Below API 26, event notifications always vibrate for 700 ms and play the default sound,
        // whatever the ringer mode or user preferences. Their lights stay on for 3000 ms and off
        // for 3000 ms.
        if (Build.VERSION.SDK_INT < 26) {
            this.notificationBuilder.setVibrate(new long[]{0, 700});
            this.notificationBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
            this.notificationBuilder.setLights(-16711936, 3000, 3000);
        }
        notificationManager.notify(rNum, this.notificationBuilder.build());
        WakeUtil.wakeScreen(getApplicationContext(), 3000L);
    }

    public final int getNotificationIcon() {
        // API 21 alone gets icon_ticker; every other version gets noti_icon.
        return Build.VERSION.SDK_INT == 21 ? R.drawable.icon_ticker : R.drawable.noti_icon;
    }
}
