/*
 * The application class. attachBaseContext installs the secondary dex files when the VM cannot
 * load them itself; this runs before any other app code uses the classes. onCreate registers two
 * notification channels on API 26 and above. "alarm_chat" is for chat messages and "alarm_event"
 * is for event news. MSGService2FCM builds its notifications on these two ids. Both channels use
 * the default notification sound and the same light colour, and they differ in their vibration
 * patterns and texts.
 */
package kr.fendalia.chat.setting;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.multidex.MultiDex;

import java.io.File;

public class Ap2p extends Application {
    // Installs the secondary dex files when the VM has no native multidex support
    @Override
    public void attachBaseContext(Context base) {
        // super must run first, because getApplicationInfo below needs the base context attached.
        super.attachBaseContext(base);
        Log.i("MultiDex", "Installing application");
        String status;
        // When the VM loads secondary dex files itself, nothing is installed and only this status
        // is logged.
        if (MultiDex.IS_VM_MULTIDEX_CAPABLE) {
            status = "VM has multidex support, MultiDex support library is disabled.";
        } else {
            try {
                ApplicationInfo applicationInfo;
                try {
                    applicationInfo = getApplicationInfo();
                } catch (RuntimeException e) {
                    Log.w("MultiDex",
                            "Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.",
                            e);
                    applicationInfo = null;
                }
                if (applicationInfo == null) {
                    Log.i("MultiDex",
                            "No ApplicationInfo available, i.e. running on a test Context: MultiDex support library is disabled.");
                    // Returns without logging a final status.
                    return;
                }
                // Installs the secondary dex files using the APK at sourceDir, the app's dataDir
                // and the folder name "secondary-dexes".
                MultiDex.doInstallation(this, new File(applicationInfo.sourceDir), new File(applicationInfo.dataDir), "secondary-dexes",
                        "", true);
                status = "install done";
            } catch (Exception e) {
                Log.e("MultiDex", "MultiDex installation failure", e);
                // Any failure is fatal: the app stops at startup instead of running without the
                // classes it needs.
                throw new RuntimeException("MultiDex installation failed (" + e.getMessage() + ").");
            }
        }
        Log.i("MultiDex", status);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= 26) {
            if (Build.VERSION.SDK_INT >= 26) {
                // Both channels share this sound, tagged as a notification sonification.
                Uri alarmSound = Settings.System.DEFAULT_NOTIFICATION_URI;
                AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Creating an existing channel again only updates
                // its name and description; sound, vibration and lights keep their first values.
                // These ids must match the ones MSGService2FCM uses when it builds notifications.
                NotificationChannel chatChannel = new NotificationChannel("alarm_chat", "채팅 알림", NotificationManager.IMPORTANCE_HIGH);
                chatChannel.setDescription("채팅과 관련된 소리 및 진동, 팝업 ON/OFF 설정이 가능합니다.");
                // The full content shows on the lock screen.
                chatChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                chatChannel.setSound(alarmSound, audioAttributes);
                chatChannel.enableVibration(true);
                // Pattern in milliseconds: wait 0, vibrate 100, pause 50, then vibrate 600.
                chatChannel.setVibrationPattern(new long[]{0, 100, 50, 600});
                chatChannel.enableLights(true);
                chatChannel.setLightColor(Color.parseColor("#00A2E8"));
                notificationManager.createNotificationChannel(chatChannel);
                // Same settings as the chat channel except for its texts and a single 700 ms
                // vibration.
                NotificationChannel eventChannel = new NotificationChannel("alarm_event", "이벤트 알림", NotificationManager.IMPORTANCE_HIGH);
                eventChannel.setDescription("이벤트와 소식 관련된 소리 및 진동, 팝업 ON/OFF 설정이 가능합니다.");
                eventChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                eventChannel.setSound(alarmSound, audioAttributes);
                eventChannel.enableVibration(true);
                eventChannel.setVibrationPattern(new long[]{0, 700});
                eventChannel.enableLights(true);
                eventChannel.setLightColor(Color.parseColor("#00A2E8"));
                notificationManager.createNotificationChannel(eventChannel);
            }
        }
    }
}
