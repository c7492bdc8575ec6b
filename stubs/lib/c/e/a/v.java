// Wraps com.squareup.picasso.RequestCreator (obfuscated as c.e.a.v): one image request of the c.e.a.r loader.
package c.e.a;

import android.net.Uri;
import android.widget.ImageView;

public class v {
    /** data: the request being built. */
    public u c_4;
    /** placeholderResId. */
    public int d;

    final com.squareup.picasso.RequestCreator request;

    public v(r picasso, Uri uri, int resourceId) {
        request = resourceId != 0 ? picasso.picasso.load(resourceId) : picasso.picasso.load(uri);
        c_4 = new u(request);
    }

    /** centerCrop. */
    public v a() {
        request.centerCrop();
        return this;
    }

    /** transform. */
    public v d(Transformation transformation) {
        request.transform(transformation);
        return this;
    }

    /** into(ImageView, Callback). */
    public void c(ImageView target, Callback callback) {
        if (d != 0) {
            request.placeholder(d);
        }
        request.into(target, callback);
    }
}
