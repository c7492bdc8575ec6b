// Stand-in for com.google.android.gms.tasks.Task (zzu, obfuscated as c.d.a.b.k.b0): completes once with
// success (the device stand-in never fails) and runs each success listener on its executor, also one
// added after completion.
package c.d.a.b.k;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class b0<T> {
    private boolean complete;
    private T result;
    private final List<Runnable> waiting = new ArrayList<>();

    /** addOnSuccessListener. */
    public synchronized b0<T> c(Executor executor, OnSuccessListener<? super T> listener) {
        Runnable notice = () -> executor.execute(() -> listener.onSuccess(result));
        if (complete) {
            notice.run();
        } else {
            waiting.add(notice);
        }
        return this;
    }

    /** addOnFailureListener; the task never fails. */
    public b0<T> b(Executor executor, OnFailureListener listener) {
        return this;
    }

    synchronized void succeed(T result) {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        complete = true;
        this.result = result;
        for (Runnable notice : waiting) {
            notice.run();
        }
        waiting.clear();
    }
}
