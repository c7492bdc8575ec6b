/*
 * Gives the process one UUID per install. The first constructor call reads the UUID from private
 * preferences. When none is stored, it derives one from ANDROID_ID, or picks a random one, and
 * stores it. The result goes into three static fields that hold the same value, and every later
 * construction returns at once.
 */
package app.ui.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Stable device id: derived from ANDROID_ID (random when unusable) and kept in prefs across runs. */
public class DeviceIdentifier {

    private static final String PREFS = "device_id";

    public static UUID deviceId;
    public static UUID deviceUuid;
    public static String uuid;

    public DeviceIdentifier(Context context) {
        // Once the statics are set, the preferences are never read again in this process.
        if (deviceId != null) return;
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString("device_id", null);
        if (stored == null) {
            // The same ANDROID_ID always maps to the same name-based UUID, so the id can be
            // rebuilt the same way after the preferences are cleared; a null or excluded value
            // gets a random UUID instead.
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // 9774d56d682e549c is the id shared by many old devices.
            stored = (androidId != null && !androidId.equals("9774d56d682e549c")
                    ? UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8))
                    : UUID.randomUUID()).toString();
            // commit writes synchronously, so the id is on disk before the statics are filled and
            // used.
            prefs.edit().putString("device_id", stored).commit();
        }
        deviceId = UUID.fromString(stored);
        deviceUuid = deviceId;
        uuid = stored;
    }
}
