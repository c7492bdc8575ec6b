// Stand-in for com.google.android.gms.tasks.TaskExecutors (obfuscated as c.d.a.b.k.i).
package c.d.a.b.k;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class i {
    /** MAIN_THREAD. */
    public static final Executor a = command -> new Handler(Looper.getMainLooper()).post(command);
}
