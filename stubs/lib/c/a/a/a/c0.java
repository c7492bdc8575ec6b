// Stand-in for the Play Billing library's consume call (obfuscated as c.a.a.a.c0): the stand-in
// service consumes every purchase token and answers OK on the main thread.
package c.a.a.a;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;

import java.util.concurrent.Callable;

public class c0 implements Callable<Void> {
    private final ConsumeParams params;
    private final ConsumeResponseListener listener;

    public c0(BillingClientImpl client, ConsumeParams params, ConsumeResponseListener listener) {
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Void call() {
        // Any token gets OK here, even one that Play would refuse as not owned.
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsumeResponse(s.i, params.a));
        return null;
    }
}
