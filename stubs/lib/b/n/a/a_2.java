// Stand-in for androidx.localbroadcastmanager.content.LocalBroadcastManager (obfuscated as b.n.a.a_2):
// in-process broadcasts delivered on the main looper. Chat2Ac unregisters by hand through d, e and c_2.
package b.n.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

public class a_2 {
    private static LocalBroadcastManager instance;

    /** mReceivers: receiver -> its records. Lock for d and e. */
    public final HashMap<BroadcastReceiver, ArrayList<c_2>> d = new HashMap<>();
    /** mActions: action -> records (the same objects as in d). */
    public final HashMap<String, ArrayList<c_2>> e = new HashMap<>();

    final Context appContext;
    private final Handler handler;

    a_2(Context context) {
        appContext = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
    }

    /** getInstance. */
    public static a_2 a(Context context) {
        return LocalBroadcastManager.getInstance(context);
    }

    static synchronized LocalBroadcastManager shared(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new LocalBroadcastManager(context);
        }
        return instance;
    }

    /** registerReceiver. */
    public void b(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (d) {
            c_2 record = new c_2(filter, receiver);
            d.computeIfAbsent(receiver, key -> new ArrayList<>(1)).add(record);
            for (int k = 0; k < filter.countActions(); k++) {
                e.computeIfAbsent(filter.getAction(k), key -> new ArrayList<>(1)).add(record);
            }
        }
    }

    /** sendBroadcast: true when some receiver matched. */
    public boolean c(final Intent intent) {
        final ArrayList<c_2> targets = new ArrayList<>();
        synchronized (d) {
            ArrayList<c_2> records = e.get(intent.getAction());
            if (records == null) {
                return false;
            }
            for (c_2 record : records) {
                if (record.a.match(intent.getAction(), intent.resolveTypeIfNeeded(appContext.getContentResolver()),
                        intent.getScheme(), intent.getData(), intent.getCategories(), "LocalBroadcastManager") >= 0) {
                    targets.add(record);
                }
            }
        }
        if (targets.isEmpty()) {
            return false;
        }
        handler.post(() -> {
            for (c_2 record : targets) {
                if (!record.d) {
                    record.b.onReceive(appContext, intent);
                }
            }
        });
        return true;
    }

    /** ReceiverRecord. */
    public static final class c_2 {
        public final IntentFilter a;
        public final BroadcastReceiver b;
        /** dead: unregistered. */
        public boolean d;

        public c_2(IntentFilter a, BroadcastReceiver b) {
            this.a = a;
            this.b = b;
        }
    }
}
