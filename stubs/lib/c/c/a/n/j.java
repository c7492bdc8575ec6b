// Stand-in for com.bumptech.glide.manager.RequestManagerRetriever (obfuscated as c.c.a.n.j).
package c.c.a.n;

import android.app.Activity;

import c.c.a.RequestManager;
import c.c.a.e_2;

public class j {
    /** INSTANCE. */
    public static final j a = new j();

    /** get(Activity). */
    public RequestManager c(Activity activity) {
        return e_2.e(activity);
    }
}
