// Stand-in for androidx.core.app.ActivityCompat: hands on to the SDK's own Activity.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    public static void finishAffinity(Activity activity) {
        activity.finishAffinity();
    }
}
