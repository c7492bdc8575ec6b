// Stand-in for androidx.core.app.NotificationCompat: the builder and styles build the notification with
// the Android SDK's own Notification.Builder on the given channel.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class NotificationCompat {
    public static final int PRIORITY_MAX = 2;

    /**
     * Holds only a few setters, while the AndroidX Builder has many more, such as addAction,
     * setGroup and setChannelId.
     */
    public static class Builder {
        private final Context context;
        private final String channelId;
        private CharSequence title;
        private CharSequence text;
        private CharSequence ticker;
        private boolean autoCancel;
        private int priority;
        private int smallIcon;
        private Bitmap largeIcon;
        private long when = System.currentTimeMillis();
        private PendingIntent contentIntent;
        private Uri sound;
        private long[] vibrate;
        private int lightColor;
        private int lightOnMs;
        private int lightOffMs;
        private Style style;

        public Builder(Context context, String channelId) {
            this.context = context;
            this.channelId = channelId;
        }

        public Builder setContentTitle(CharSequence title) {
            this.title = limitCharSequenceLength(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            this.text = limitCharSequenceLength(text);
            return this;
        }

        public Builder setTicker(CharSequence ticker) {
            this.ticker = limitCharSequenceLength(ticker);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            this.autoCancel = autoCancel;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setSmallIcon(int icon) {
            smallIcon = icon;
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            largeIcon = icon;
            return this;
        }

        public Builder setWhen(long when) {
            this.when = when;
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            contentIntent = intent;
            return this;
        }

        public Builder setSound(Uri sound) {
            this.sound = sound;
            return this;
        }

        public Builder setVibrate(long[] pattern) {
            vibrate = pattern;
            return this;
        }

        public Builder setLights(int argb, int onMs, int offMs) {
            lightColor = argb;
            lightOnMs = onMs;
            lightOffMs = offMs;
            return this;
        }

        public Builder setStyle(Style style) {
            this.style = style;
            return this;
        }

        @SuppressWarnings("deprecation")
        public Notification build() {
            Notification.Builder builder = new Notification.Builder(context, channelId)
                    .setSmallIcon(smallIcon)
                    .setTicker(ticker)
                    .setWhen(when)
                    .setVibrate(vibrate)
                    .setPriority(priority)
                    .setContentIntent(contentIntent)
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
            if (style != null) {
                style.apply(builder);
            }
            return builder.build();
        }

        static CharSequence limitCharSequenceLength(CharSequence cs) {
            return cs != null && cs.length() > 5120 ? cs.subSequence(0, 5120) : cs;
        }
    }

    public abstract static class Style {
        /** Puts this style on the SDK's builder. */
        abstract void apply(Notification.Builder builder);
    }

    /**
     * Only bigText is offered here, while AndroidX's BigTextStyle also has setBigContentTitle and
     * setSummaryText.
     */
    public static class BigTextStyle extends Style {
        private CharSequence text;

        public BigTextStyle bigText(CharSequence text) {
            this.text = Builder.limitCharSequenceLength(text);
            return this;
        }

        @Override
        void apply(Notification.Builder builder) {
            builder.setStyle(new Notification.BigTextStyle().bigText(text));
        }
    }

    /**
     * Has no bigLargeIcon, which AndroidX's BigPictureStyle provides.
     */
    public static class BigPictureStyle extends Style {
        private CharSequence bigContentTitle;
        private CharSequence summaryText;
        private boolean summaryTextSet;
        private Bitmap picture;

        public BigPictureStyle(Builder builder) {
            builder.setStyle(this);
        }

        public BigPictureStyle setBigContentTitle(CharSequence title) {
            bigContentTitle = Builder.limitCharSequenceLength(title);
            return this;
        }

        public BigPictureStyle setSummaryText(CharSequence text) {
            summaryText = Builder.limitCharSequenceLength(text);
            summaryTextSet = true;
            return this;
        }

        public BigPictureStyle bigPicture(Bitmap picture) {
            this.picture = picture;
            return this;
        }

        @Override
        void apply(Notification.Builder builder) {
            Notification.BigPictureStyle style = new Notification.BigPictureStyle().bigPicture(picture)
                    .setBigContentTitle(bigContentTitle);
            if (summaryTextSet) {
                style.setSummaryText(summaryText);
            }
            builder.setStyle(style);
        }
    }
}
