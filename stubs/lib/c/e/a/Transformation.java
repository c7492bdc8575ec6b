// Wraps com.squareup.picasso.Transformation: changes the loaded bitmap (returns a new one).
package c.e.a;

public interface Transformation extends com.squareup.picasso.Transformation {
}
