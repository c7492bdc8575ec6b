// Wraps com.squareup.picasso.Picasso (obfuscated as c.e.a.r): one Picasso per application.
package c.e.a;

import android.content.Context;
import android.net.Uri;

public class r {
    private static Picasso singleton;

    final Context context;
    final com.squareup.picasso.Picasso picasso;

    r(Context context) {
        this.context = context.getApplicationContext();
        picasso = new com.squareup.picasso.Picasso.Builder(this.context).build();
    }

    /** with(Context). */
    public static r f(Context context) {
        return Picasso.with(context);
    }

    static synchronized Picasso shared(Context context) {
        if (singleton == null || singleton.context != context.getApplicationContext()) {
            singleton = new Picasso(context);
        }
        return singleton;
    }

    /** load(String). */
    public v d(String path) {
        return new RequestCreator(this, path == null || path.trim().isEmpty() ? null : Uri.parse(path), 0);
    }
}
