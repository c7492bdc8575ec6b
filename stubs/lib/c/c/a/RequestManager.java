// Wraps com.bumptech.glide.RequestManager.
package c.c.a;

public class RequestManager {
    private final com.bumptech.glide.RequestManager manager;

    public RequestManager(com.bumptech.glide.RequestManager manager) {
        this.manager = manager;
    }

    /** load(String). */
    public b_2 d(String url) {
        return new b_2(manager.load(url));
    }
}
