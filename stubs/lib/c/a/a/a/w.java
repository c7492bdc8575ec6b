// Stand-in for the Play Billing library's BillingBroadcastReceiver (obfuscated as c.a.a.a.w): no Play
// Store sends PURCHASES_UPDATED here, so it has nothing to pass on.
package c.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class w extends BroadcastReceiver {
    /** Registered. */
    public boolean b;
    /** The manager it belongs to. */
    public v c_4;

    w(v manager) {
        c_4 = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
