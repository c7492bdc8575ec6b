// Stand-in for com.squareup.picasso.RequestCreator (obfuscated as c.e.a.v): one image request of the
// c.e.a.r loader.
package c.e.a;

import android.net.Uri;
import android.widget.ImageView;

public class v {
    /** data: the request being built. */
    public u c_4;
    /** placeholderResId. */
    public int d;

    private final r picasso;

    public v(r picasso, Uri uri, int resourceId) {
        this.picasso = picasso;
        c_4 = new u(uri, resourceId);
    }

    /** centerCrop. */
    public v a() {
        c_4.centerCrop = true;
        return this;
    }

    /** transform. */
    public v d(Transformation transformation) {
        c_4.transformations.add(transformation);
        return this;
    }

    /** into(ImageView, Callback). */
    public void c(ImageView target, Callback callback) {
        picasso.into(c_4, d, target, callback);
    }
}
