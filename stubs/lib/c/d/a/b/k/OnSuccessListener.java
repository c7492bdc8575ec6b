// Stand-in for com.google.android.gms.tasks.OnSuccessListener.
package c.d.a.b.k;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
