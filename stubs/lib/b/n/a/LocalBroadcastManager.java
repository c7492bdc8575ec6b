// Stand-in for androidx.localbroadcastmanager.content.LocalBroadcastManager under its real name: the
// same instance as b.n.a.a_2.a(context).
package b.n.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.ArrayList;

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

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (d) {
            ArrayList<c_2> records = d.remove(receiver);
            if (records == null) return;
            for (c_2 record : records) {
                record.d = true;
                for (int k = 0; k < record.a.countActions(); k++) e.get(record.a.getAction(k)).remove(record);
            }
        }
    }
}
