// Wraps com.squareup.picasso.Callback: told when a request into an ImageView ends.
package c.e.a;

public interface Callback extends com.squareup.picasso.Callback {
}
