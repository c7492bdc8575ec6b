// Wraps com.squareup.picasso.Request.Builder (obfuscated as c.e.a.u): the size of a c.e.a.v request.
package c.e.a;

public class u {
    private final com.squareup.picasso.RequestCreator request;

    u(com.squareup.picasso.RequestCreator request) {
        this.request = request;
    }

    /** resize. */
    public u a(int targetWidth, int targetHeight) {
        request.resize(targetWidth, targetHeight);
        return this;
    }

    public u resize(int targetWidth, int targetHeight) {
        return a(targetWidth, targetHeight);
    }
}
