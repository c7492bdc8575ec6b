// Stand-in for com.google.android.gms.auth.api.phone.SmsRetrieverClient: on this device stand-in,
// starting the retriever succeeds on the main looper with no result.
package com.google.android.gms.auth.api.phone;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class SmsRetrieverClient {
    /**
     * Unlike Play services, no SMS_RETRIEVED_ACTION broadcast ever follows.
     */
    public Task<Void> startSmsRetriever() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> source.setResult(null));
        return source.getTask();
    }
}
