// Stand-in for com.bumptech.glide.Glide (obfuscated as c.c.a.e_2): image loading is done by the
// c.e.a.r loader (the Picasso stand-in).
package c.c.a;

import android.content.Context;

public class e_2 {
    /** with(Context). */
    public static RequestManager e(Context context) {
        return new RequestManager(context);
    }
}
