/*
 * Starts the local server on a port from the chat.port property and passes its URL through
 * chat.origin before the first screen opens. It then follows the app from screen to screen. After
 * each screen it idles the main looper for up to five seconds until another activity is requested,
 * opens it and prints its name. The loop stops when no activity is requested, or when the request
 * has no component, such as a system permission request.
 */
package kr.fendalia.chat;

import android.app.Activity;
import android.content.Intent;

import kr.fendalia.chat.server.ChatServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): starts the local chat server, points the start URL at it and
 * launches the app from StartAc in Robolectric, printing each screen it passes through and the
 * one it rests on. Run with: mvn -B test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        ChatServer server = new ChatServer(Integer.getInteger("chat.port", 0)).start();
        System.setProperty("chat.origin", server.baseUrl());
        System.out.println("Local chat server at " + server.baseUrl());
        Activity screen = AppTestBase.open(StartAc.class);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        while (true) {
            long end = System.currentTimeMillis() + 5000;
            // Polling every 20 ms lets background replies reach the main thread, where they may
            // start the next screen.
            while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null
                    && System.currentTimeMillis() < end) {
                AppTestBase.idleUntil(() -> true);
                Thread.sleep(20);
            }
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An intent without a component cannot be opened as an app screen, so the walk ends
            // there.
            if (next == null || next.getComponent() == null) break;
            screen = AppTestBase.open(next);
            System.out.println("Screen: " + screen.getClass().getSimpleName());
        }
        System.out.println("Rests on: " + screen.getClass().getSimpleName());
        server.stop();
    }
}
