// Stand-in for com.squareup.picasso.Transformation: changes the loaded bitmap (returns a new one).
package c.e.a;

import android.graphics.Bitmap;

public interface Transformation {
    Bitmap transform(Bitmap source);

    /** Identifies this transformation in the cache key. */
    String key();
}
