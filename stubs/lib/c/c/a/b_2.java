// Wraps com.bumptech.glide.DrawableRequestBuilder (obfuscated as c.c.a.b_2): one load into an ImageView.
package c.c.a;

import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.request.RequestListener;

import c.c.a.q.c_2;

public class b_2 {
    /** requestListener. */
    public c_2 k;

    private final DrawableRequestBuilder<String> request;

    b_2(DrawableRequestBuilder<String> request) {
        this.request = request;
    }

    /** into(ImageView). */
    @SuppressWarnings("unchecked")
    public void j(ImageView view) {
        request.listener((RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>) k).into(view);
    }
}
