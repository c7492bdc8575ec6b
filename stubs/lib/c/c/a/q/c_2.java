// Stand-in for com.bumptech.glide.request.RequestListener (obfuscated as c.c.a.q.c_2): the code's
// listener is empty, so it has no method.
package c.c.a.q;

public interface c_2<T, R> {
}
