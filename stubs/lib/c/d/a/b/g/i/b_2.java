// Stand-in for the Play Billing library's BillingHelper (obfuscated as c.d.a.b.g.i.b_2): logging and
// reading the service's answer bundles.
package c.d.a.b.g.i;

import android.os.Bundle;
import android.util.Log;

public class b_2 {
    /** logVerbose. */
    public static void c(String tag, String msg) {
        Log.v(tag, msg);
    }

    /** logWarn. */
    public static void f(String tag, String msg) {
        Log.w(tag, msg);
    }

    /** The bundle's RESPONSE_CODE (0 when absent, 6 = ERROR when there is no bundle or it is not an int). */
    public static int a(Bundle bundle, String tag) {
        if (bundle == null) {
            return 6;
        }
        Object code = bundle.get("RESPONSE_CODE");
        // A Long code gives 6 here, where the library's helper converts a Long to int.
        return code == null ? 0 : code instanceof Integer ? (Integer) code : 6;
    }

    /** The bundle's DEBUG_MESSAGE ("" when absent). */
    public static String e(Bundle bundle, String tag) {
        Object message = bundle == null ? null : bundle.get("DEBUG_MESSAGE");
        return message instanceof String ? (String) message : "";
    }
}
