// Stand-in for com.bumptech.glide.RequestManager: starts loads on the c.e.a.r loader.
package c.c.a;

import android.content.Context;

import c.e.a.r;

public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    /** load(String). */
    public b_2 d(String url) {
        return new b_2(r.f(context).d(url));
    }
}
