// Stand-in for com.google.android.gms.tasks.Task: completes once with success (the device stand-in
// never fails) and runs each success listener on its executor, also one added after completion.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class Task<T> {
    private boolean complete;
    private T result;
    private final List<Runnable> waiting = new ArrayList<>();

    public synchronized Task<T> addOnSuccessListener(Executor executor, OnSuccessListener<? super T> listener) {
        Runnable notice = () -> executor.execute(() -> listener.onSuccess(result));
        if (complete) {
            notice.run();
        } else {
            waiting.add(notice);
        }
        return this;
    }

    /** The task never fails. */
    public Task<T> addOnFailureListener(Executor executor, OnFailureListener listener) {
        // The listener is dropped, unlike Play services, which calls it when a task fails.
        return this;
    }

    synchronized void setResult(T result) {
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
