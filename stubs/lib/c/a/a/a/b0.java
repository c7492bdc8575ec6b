// Stand-in for the Play Billing library's consume timeout (obfuscated as c.a.a.a.b0).
package c.a.a.a;

import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;

public class b0 implements Runnable {
    private final ConsumeResponseListener listener;
    private final ConsumeParams params;

    public b0(ConsumeResponseListener listener, ConsumeParams params) {
        this.listener = listener;
        this.params = params;
    }

    @Override
    public void run() {
        listener.onConsumeResponse(s.k, params.a);
    }
}
