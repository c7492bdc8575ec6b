// Stand-in for androidx.core.app.NotificationCompat.BigTextStyle (obfuscated as b.f.d.g_2).
package b.f.d;

import android.app.Notification;

public class g_2 extends k {
    private CharSequence text;

    /** bigText. */
    public g_2 c(CharSequence text) {
        this.text = h_2.b(text);
        return this;
    }

    @Override
    void a(Notification.Builder builder) {
        builder.setStyle(new Notification.BigTextStyle().bigText(text));
    }
}
