// Stand-in for androidx.core.app.NotificationCompat.Style (obfuscated as b.f.d.k).
package b.f.d;

import android.app.Notification;

public abstract class k {
    /** setBuilder. */
    public void b(h_2 builder) {
        builder.k_2 = this;
    }

    /** Puts this style on the SDK's builder. */
    abstract void a(Notification.Builder builder);
}
