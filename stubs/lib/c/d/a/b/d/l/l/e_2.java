// Stand-in for com.google.android.gms.common.api.internal.GoogleApiManager (obfuscated as
// c.d.a.b.d.l.l.e_2): runs each API call posted to its handler (message 4) on this device stand-in,
// where every call succeeds at once with no result.
package c.d.a.b.d.l.l;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

public class e_2 {
    public Handler o = new Handler(Looper.getMainLooper(), message -> {
        if (message.what != 4) {
            return false;
        }
        ((g1) message.obj).call.source.setResult(null);
        return true;
    });
    /** Sign-in secondary id. */
    public AtomicInteger j = new AtomicInteger();
}
