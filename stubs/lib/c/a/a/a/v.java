// Stand-in for the Play Billing library's BillingBroadcastManager (obfuscated as c.a.a.a.v).
package c.a.a.a;

import android.content.Context;

public class v {
    public Context a;
    /** The PURCHASES_UPDATED receiver. */
    public w b;

    public v(Context context) {
        a = context;
        b = new w(this);
    }
}
