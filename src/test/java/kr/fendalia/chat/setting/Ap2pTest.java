/*
 * Starts the app under Robolectric and checks that the Ap2p application has already created the
 * "alarm_chat" and "alarm_event" notification channels, with the importance, vibration and
 * lock-screen settings asserted below.
 */
package kr.fendalia.chat.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Ap2pTest {
    @Test
    public void startingTheAppCreatesBothNotificationChannels() {
        // Robolectric creates the manifest's application and runs its onCreate before the test
        // body, so the channels must already exist without any further call.
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof Ap2p);
        NotificationManager nm = app.getSystemService(NotificationManager.class);

        NotificationChannel chat = nm.getNotificationChannel("alarm_chat");
        assertNotNull(chat);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, chat.getImportance());
        assertArrayEquals(new long[]{0, 100, 50, 600}, chat.getVibrationPattern());
        assertTrue(chat.shouldVibrate());
        assertTrue(chat.shouldShowLights());

        NotificationChannel event = nm.getNotificationChannel("alarm_event");
        assertNotNull(event);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, event.getImportance());
        assertArrayEquals(new long[]{0, 700}, event.getVibrationPattern());
        // 1 is Notification.VISIBILITY_PUBLIC, so event alerts show in full on the lock screen.
        assertEquals(1, event.getLockscreenVisibility());
    }
}
