// Wraps com.bumptech.glide.Glide (obfuscated as c.c.a.e_2).
package c.c.a;

import android.content.Context;

import com.bumptech.glide.Glide;

public class e_2 {
    /** with(Context). */
    public static RequestManager e(Context context) {
        return new RequestManager(Glide.with(context));
    }
}
