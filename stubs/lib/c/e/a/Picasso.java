// Wraps com.squareup.picasso.Picasso under its real name: the same loader as c.e.a.r.
package c.e.a;

import android.content.Context;

public class Picasso extends r {
    Picasso(Context context) {
        super(context);
    }

    public static Picasso with(Context context) {
        return shared(context);
    }

    public RequestCreator load(String path) {
        return (RequestCreator) d(path);
    }
}
