// Stand-in for androidx.localbroadcastmanager.content.LocalBroadcastManager: in-process broadcasts
// delivered on the main looper.
package androidx.localbroadcastmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lacks sendBroadcastSync, which AndroidX offers for delivery on the calling thread.
 */
public class LocalBroadcastManager {
    private static LocalBroadcastManager instance;

    /** Receiver -> its records; also the lock for actions. */
    private final HashMap<BroadcastReceiver, ArrayList<ReceiverRecord>> receivers = new HashMap<>();
    /** Action -> records (the same objects as in receivers). */
    private final HashMap<String, ArrayList<ReceiverRecord>> actions = new HashMap<>();

    private final Context appContext;
    private final Handler handler;

    private LocalBroadcastManager(Context context) {
        appContext = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        // A new manager replaces the old one when the application context differs, while AndroidX
        // creates one instance and keeps it for the process.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new LocalBroadcastManager(context);
        }
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (receivers) {
            ReceiverRecord record = new ReceiverRecord(filter, receiver);
            receivers.computeIfAbsent(receiver, key -> new ArrayList<>(1)).add(record);
            for (int k = 0; k < filter.countActions(); k++) {
                actions.computeIfAbsent(filter.getAction(k), key -> new ArrayList<>(1)).add(record);
            }
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (receivers) {
            ArrayList<ReceiverRecord> records = receivers.remove(receiver);
            if (records == null) {
                return;
            }
            for (ReceiverRecord record : records) {
                record.dead = true;
                for (int k = 0; k < record.filter.countActions(); k++) {
                    String action = record.filter.getAction(k);
                    ArrayList<ReceiverRecord> actionRecords = actions.get(action);
                    if (actionRecords != null) {
                        actionRecords.removeIf(entry -> entry.receiver == receiver);
                        if (actionRecords.isEmpty()) {
                            actions.remove(action);
                        }
                    }
                }
            }
        }
    }

    /** True when some receiver matched. */
    public boolean sendBroadcast(final Intent intent) {
        final ArrayList<ReceiverRecord> targets = new ArrayList<>();
        synchronized (receivers) {
            ArrayList<ReceiverRecord> records = actions.get(intent.getAction());
            if (records == null) {
                return false;
            }
            for (ReceiverRecord record : records) {
                if (record.filter.match(intent.getAction(), intent.resolveTypeIfNeeded(appContext.getContentResolver()),
                        intent.getScheme(), intent.getData(), intent.getCategories(), "LocalBroadcastManager") >= 0) {
                    targets.add(record);
                }
            }
        }
        if (targets.isEmpty()) {
            return false;
        }
        handler.post(() -> {
            for (ReceiverRecord record : targets) {
                if (!record.dead) {
                    record.receiver.onReceive(appContext, intent);
                }
            }
        });
        return true;
    }

    private static final class ReceiverRecord {
        final IntentFilter filter;
        final BroadcastReceiver receiver;
        boolean dead;

        ReceiverRecord(IntentFilter filter, BroadcastReceiver receiver) {
            this.filter = filter;
            this.receiver = receiver;
        }
    }
}
