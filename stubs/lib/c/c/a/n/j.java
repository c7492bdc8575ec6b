// Wraps com.bumptech.glide.manager.RequestManagerRetriever (obfuscated as c.c.a.n.j).
package c.c.a.n;

import android.app.Activity;

import com.bumptech.glide.manager.RequestManagerRetriever;

import c.c.a.RequestManager;

public class j {
    /** INSTANCE. */
    public static final j a = new j();

    /** get(Activity). */
    public RequestManager c(Activity activity) {
        return new RequestManager(RequestManagerRetriever.get().get(activity));
    }
}
