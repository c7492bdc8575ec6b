// Stand-in for androidx.core.app.NotificationCompat.Builder (obfuscated as b.f.d.h_2): builds the
// notification with the Android SDK's own Notification.Builder on the given channel.
package b.f.d;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class h_2 {
    /** mNotification: icon, tickerText, when and vibrate are written here directly. */
    public Notification q = new Notification();
    /** mPriority. */
    public int i;
    /** mContentIntent. */
    public PendingIntent f;
    /** mStyle. */
    public k k_2;

    private final Context context;
    private final String channelId;
    private CharSequence title;
    private CharSequence text;
    private boolean autoCancel;
    private Bitmap largeIcon;
    private Uri sound;
    private int lightColor;
    private int lightOnMs;
    private int lightOffMs;

    public h_2(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        q.when = System.currentTimeMillis();
    }

    /** setContentTitle. */
    public h_2 e(CharSequence title) {
        this.title = b(title);
        return this;
    }

    /** setContentText. */
    public h_2 d(CharSequence text) {
        this.text = b(text);
        return this;
    }

    /** setAutoCancel. */
    public h_2 c(boolean autoCancel) {
        this.autoCancel = autoCancel;
        return this;
    }

    /** setLargeIcon. */
    public h_2 f(Bitmap icon) {
        largeIcon = icon;
        return this;
    }

    /** setSound. */
    public h_2 h(Uri sound) {
        this.sound = sound;
        return this;
    }

    /** setLights. */
    public h_2 g(int argb, int onMs, int offMs) {
        lightColor = argb;
        lightOnMs = onMs;
        lightOffMs = offMs;
        return this;
    }

    /** build. */
    @SuppressWarnings("deprecation")
    public Notification a() {
        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setSmallIcon(q.icon)
                .setTicker(q.tickerText)
                .setWhen(q.when)
                .setVibrate(q.vibrate)
                .setPriority(i)
                .setContentIntent(f)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(autoCancel)
                .setLargeIcon(largeIcon);
        if (sound != null) {
            builder.setSound(sound);
        }
        if (lightOnMs != 0 || lightOffMs != 0) {
            builder.setLights(lightColor, lightOnMs, lightOffMs);
        }
        if (k_2 != null) {
            k_2.a(builder);
        }
        return builder.build();
    }

    /** limitCharSequenceLength. */
    public static CharSequence b(CharSequence cs) {
        return cs != null && cs.length() > 5120 ? cs.subSequence(0, 5120) : cs;
    }
}
