// Wraps com.squareup.picasso.RequestCreator under its real name: the same request as c.e.a.v.
package c.e.a;

import android.net.Uri;
import android.widget.ImageView;

public class RequestCreator extends v {
    /** The same request builder as c_4. */
    public u data;

    public RequestCreator(r picasso, Uri uri, int resourceId) {
        super(picasso, uri, resourceId);
        data = c_4;
    }

    public RequestCreator transform(Transformation transformation) {
        d(transformation);
        return this;
    }

    public void into(ImageView target, Callback callback) {
        c(target, callback);
    }
}
