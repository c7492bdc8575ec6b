/*
 * Shared setup for Robolectric tests of the chat app. Each test gets a fresh ChatServer, and the
 * app sends its requests to the origin held in the chat.origin system property. Activities opened
 * through start are recorded so that stopServer can close them newest first once AsyncTasks have
 * drained. idleUntil joins the paused main looper to AsyncTasks running on real threads. The
 * seeding helpers write into the server's Store under its monitor, because the server's threads
 * use the same objects.
 */
package kr.fendalia.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import app.ui.widget.DeviceIdentifier;
import app.ui.widget.ProgressDialog2;

import kr.fendalia.chat.server.ChatServer;
import kr.fendalia.chat.server.Store;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** Starts the local chat server for each test and points the app's start URL at it. */
public abstract class AppTestBase {
    /**
     * Replaced in every startServer call; subclasses read and edit its store directly.
     */
    protected ChatServer server;

    @Before
    public void startServer() throws Exception {
        // opened is static, so controllers left over from an earlier test are dropped before this
        // test adds its own.
        opened.clear();
        server = new ChatServer().start();
        System.setProperty("chat.origin", server.baseUrl());
    }

    /** The activities this test opened, in order. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void stopServer() {
        // The test ends as a user leaving the app: with the clock standing still (no posted delay
        // falls due on a screen that has gone), the app's AsyncTasks end, each activity passes
        // through pause, stop and destroy (cancelling its timers and location updates), and what
        // that starts or posts runs too, before the server stops. None posts into the next test.
        ShadowChoreographer.setPaused(true);
        idleUntil(AppTestBase::tasksDone);
        // Closing from the newest controller back to the oldest tears each screen down before the
        // screen it was started from.
        for (int k = opened.size() - 1; k >= 0; k--) opened.get(k).close();
        // The second wait covers tasks that pause, stop or destroy callbacks started.
        idleUntil(AppTestBase::tasksDone);
        System.clearProperty("chat.origin");
        server.stop();
    }

    /** No AsyncTask of the app is running or waiting. */
    public static boolean tasksDone() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Both checks are needed: the active count misses tasks still queued, and the queue misses
        // tasks already running.
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }

    /** The endpoint's replies lack this field. */
    protected void withoutField(String endpoint, String field) {
        server.editReply(endpoint, reply -> {
            // The reply object is changed in place and returned, so every other field stays as the
            // server built it.
            reply.remove(field);
            return reply;
        });
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds; the app's AsyncTasks work on real threads. */
    public static void idleUntil(BooleanSupplier condition) {
        // The 15-second limit uses the wall clock, not the looper's clock, because the awaited
        // work runs on real threads.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Each pass first runs whatever is already due on the main looper, such as results
            // posted back by AsyncTasks, then tests the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Presses a dialog button as a user does and lets its listener run. */
    public static void press(android.app.AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app starts, waiting for it. */
    public static Intent nextStarted() {
        // peek waits without consuming the intent; get then removes it, so the next call sees the
        // following start.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Creates, starts and resumes the activity an intent names, as Android does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            // The intent must name a component; that class is loaded by reflection and cast
            // unchecked to T.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return start(type, intent).get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Sets up the activity as {@link #open} does and keeps its controller. */
    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setup drives create, start, postCreate, resume and visible in that order. Recording the
        // controller is what lets stopServer close this activity later.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller;
    }

    public static <T extends Activity> T open(Class<T> type) {
        return open(new Intent(app(), type));
    }

    /** Launches through StartAc, as a user who gave consent before, and keeps the controller of the screen it opens. */
    public static <T extends Activity> ActivityController<T> launch(Class<T> screen) {
        consentGiven();
        open(StartAc.class);
        return start(screen, nextStarted());
    }

    /** The user has given consent on Permission2Check before. */
    public static void consentGiven() {
        // commit writes synchronously, so the consent is stored before StartAc reads it.
        app().getSharedPreferences("chat_permit", Context.MODE_PRIVATE).edit().putString("permit", "Y").commit();
    }

    /** Another member, not on this device. */
    protected Store.User other(String name, String sex) {
        synchronized (server.store()) {
            Store.User u = new Store.User();
            u.sno = server.store().next("user");
            u.name = name;
            u.sex = sex;
            u.age = "30";
            u.point = 100;
            server.store().users.put(u.sno, u);
            return u;
        }
    }

    /** A member the server knows, registered to this device (the age check passed or not). */
    protected Store.User member(String name, String sex, boolean ageChecked) {
        // The constructor is called for its effect of filling the static deviceId, which is read
        // on the next line.
        new DeviceIdentifier(app());
        String id = DeviceIdentifier.deviceId.toString();
        Store store = server.store();
        synchronized (store) {
            Store.User u = new Store.User();
            u.sno = store.next("user");
            u.uuid = id;
            u.name = name;
            u.sex = sex;
            u.age = "25";
            u.subject = "1";
            u.point = 100;
            u.authAge = ageChecked ? "Y" : "N";
            store.users.put(u.sno, u);
            // computeIfAbsent reuses an existing device entry, so a later member seeded on this
            // device takes that entry over.
            Store.Device d = store.devices.computeIfAbsent(id, k -> new Store.Device());
            d.androidId = id;
            d.userSno = u.sno;
            return u;
        }
    }

    /**
     * Launches the app as a user does, as this member, and returns the main screen it lands on once
     * the first tab has loaded (its progress dialog is gone).
     */
    protected MainAc signedIn(Store.User member) {
        consentGiven();
        open(StartAc.class);
        MainAc main = open(nextStarted());
        // noneMatch also holds while no ProgressDialog2 has been shown at all. The wait therefore
        // relies on the dialog having appeared during the earlier idling.
        idleUntil(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog2 && d.isShowing()));
        return main;
    }
}
