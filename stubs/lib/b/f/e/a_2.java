// Stand-in for androidx.core.content.ContextCompat (obfuscated as b.f.e.a_2).
package b.f.e;

import android.content.Context;
import android.os.Process;

public class a_2 {
    /** checkSelfPermission. */
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
