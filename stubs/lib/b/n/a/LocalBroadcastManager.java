// Stand-in for androidx.localbroadcastmanager.content.LocalBroadcastManager under its real name: the
// same instance as b.n.a.a_2.a(context).
package b.n.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public class LocalBroadcastManager extends a_2 {
    LocalBroadcastManager(Context context) {
        super(context);
    }

    public static LocalBroadcastManager getInstance(Context context) {
        return shared(context);
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        b(receiver, filter);
    }
}
