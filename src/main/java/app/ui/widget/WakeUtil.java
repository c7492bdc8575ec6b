/*
 * Acquires a bright-screen wake lock that also turns the screen on, for ms milliseconds.
 */
package app.ui.widget;

import android.content.Context;
import android.os.PowerManager;

/** Turns the screen on for a while when a push arrives. */
public class WakeUtil {

    @SuppressWarnings("deprecation")
    public static void wakeScreen(Context context, long ms) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "chat:wake");
        // The timed acquire releases itself after ms, and ON_AFTER_RELEASE then keeps the screen
        // on a little longer.
        wakeLock.acquire(ms);
    }
}
