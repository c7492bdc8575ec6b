// Wraps com.bumptech.glide.request.RequestListener (obfuscated as c.c.a.q.c_2): the code's listener is
// empty, so both calls leave the handling to Glide.
package c.c.a.q;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public interface c_2<T, R> extends RequestListener<T, R> {
    @Override
    default boolean onException(Exception e, T model, Target<R> target, boolean isFirstResource) {
        return false;
    }

    @Override
    default boolean onResourceReady(R resource, T model, Target<R> target, boolean isFromMemoryCache, boolean isFirstResource) {
        return false;
    }
}
