// Stand-in for com.google.firebase.messaging.RemoteMessage (obfuscated as c.d.b.n.b_2): the message
// Bundle as FCM delivers it ("from", "gcm.n.*"/"gcm.notification.*" keys, the rest is the data map).
package c.d.b.n;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class b_2 {
    /** The message bundle. */
    public Bundle b;

    public b_2(Bundle bundle) {
        b = bundle;
    }

    /** getData: the string entries that are not FCM's own. */
    public Map<String, String> k() {
        Map<String, String> data = new HashMap<>();
        for (String key : b.keySet()) {
            Object value = b.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    /** getNotification: null when the message has no notification part. */
    public a l() {
        for (String key : b.keySet()) {
            if (key.startsWith("gcm.n.") || key.startsWith("gcm.notification.")) {
                String title = b.getString("gcm.n.title");
                return new a(title != null ? title : b.getString("gcm.notification.title"));
            }
        }
        return null;
    }

    /** RemoteMessage.Notification. */
    public static class a {
        /** title. */
        public final String a;

        public a(String a) {
            this.a = a;
        }
    }
}
