// Stand-in for com.bumptech.glide.DrawableRequestBuilder (obfuscated as c.c.a.b_2): one load into an ImageView.
package c.c.a;

import android.widget.ImageView;

import c.c.a.q.c_2;
import c.e.a.v;

public class b_2 {
    /** requestListener. */
    public c_2 k;

    private final v request;

    b_2(v request) {
        this.request = request;
    }

    /** into(ImageView). */
    public void j(ImageView view) {
        request.c(view, null);
    }
}
