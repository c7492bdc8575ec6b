// Stand-in for com.google.android.gms.tasks.OnFailureListener.
package c.d.a.b.k;

public interface OnFailureListener {
    void onFailure(Exception e);
}
