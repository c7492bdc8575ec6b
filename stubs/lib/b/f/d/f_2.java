// Stand-in for androidx.core.app.NotificationCompat.BigPictureStyle (obfuscated as b.f.d.f_2).
package b.f.d;

import android.app.Notification;
import android.graphics.Bitmap;

public class f_2 extends k {
    /** mBigContentTitle. */
    public CharSequence b_4;
    /** mSummaryText. */
    public CharSequence c;
    /** mSummaryTextSet. */
    public boolean d;
    /** mPicture. */
    public Bitmap e;

    public f_2(h_2 builder) {
        b(builder);
    }

    @Override
    void a(Notification.Builder builder) {
        Notification.BigPictureStyle style = new Notification.BigPictureStyle().bigPicture(e).setBigContentTitle(b_4);
        if (d) {
            style.setSummaryText(c);
        }
        builder.setStyle(style);
    }
}
