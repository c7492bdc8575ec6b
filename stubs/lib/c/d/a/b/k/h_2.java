// Stand-in for com.google.android.gms.tasks.TaskCompletionSource (obfuscated as c.d.a.b.k.h_2).
package c.d.a.b.k;

public class h_2<T> {
    /** The task. */
    public final b0<T> a = new b0<T>();

    public void setResult(T result) {
        a.succeed(result);
    }
}
