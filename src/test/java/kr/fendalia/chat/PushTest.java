/*
 * Drives the app's Firebase messaging service end to end under Robolectric. A test first writes a
 * message into the fake server's Store, takes the push payload the server recorded for the
 * recipient, and hands it to whatever service the manifest registers for MESSAGING_EVENT. The
 * result is then checked in one of two ways: as a refreshed screen when one is in front, or as a
 * notification whose content intent is opened to reach the target screen. The static screen flags
 * are reset before every test, so a push lands as a notification unless the test itself launches
 * and resumes a screen. Every deliver call builds a fresh service instance, while notifications
 * are read cumulatively from the shadow NotificationManager.
 */
package kr.fendalia.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.List;

import kr.fendalia.chat.activi.Chat2Ac;
import kr.fendalia.chat.activi.Event2Popup;
import kr.fendalia.chat.activi.Notice2Web;
import kr.fendalia.chat.server.Store;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestBase {
    @Before
    public void noScreenInFront() {
        // These flags are static, so they outlive the screens of an earlier test. If they were
        // left set, a push could be treated as arriving while a screen no longer alive is in
        // front.
        MainAc.isAlive = MainAc.isResumed = MainAc.isRefreshPending = Chat2Ac.isChatVisible = false;
    }

    /** The service the manifest registers for MESSAGING_EVENT, created as Android does. */
    private static FirebaseMessagingService service() throws Exception {
        // The explicit package limits resolution to this app's own service. resolveService returns
        // null when nothing matches, so a missing manifest entry fails here with a
        // NullPointerException.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app().getPackageName());
        String name = app().getPackageManager().resolveService(event, 0).serviceInfo.name;
        // asSubclass throws ClassCastException at once if the registered class is not a
        // FirebaseMessagingService. create() runs onCreate, as the system would before the first
        // message arrives.
        return Robolectric.buildService(Class.forName(name).asSubclass(FirebaseMessagingService.class)).create().get();
    }

    /** Hands a data message to the service as FCM does. */
    private static void deliver(JSONObject data) throws Exception {
        Bundle message = new Bundle();
        message.putString("from", "1234");
        // The whole payload goes in as one JSON string under the key "data", not as one bundle
        // entry per field.
        message.putString("data", data.toString());
        service().onMessageReceived(new RemoteMessage(message));
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Intent tap(Notification n) {
        // getSavedIntent exposes the intent wrapped in the PendingIntent, so a test can see which
        // screen a tap would start and with what extras, without sending it.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /** A message another user sends through the server; returns the push the server makes of it. */
    private JSONObject sent(Store.User from, Store.User to, String text) {
        Store store = server.store();
        // Store writes go under the store's own monitor, the same lock every helper in these tests
        // takes before touching the Store.
        synchronized (store) {
            store.addMessage(store.findOrCreateRoom(from.sno, to.sno), from.sno, "N", text);
        }
        List<JSONObject> pushes = server.pushes(to.sno);
        // The last push recorded for the recipient is the one this message produced. get throws if
        // the server recorded none, since the index would be -1.
        return pushes.get(pushes.size() - 1);
    }

    /**
     * Adds a user straight into users under the given sno, with no room and no friendship. A
     * repeated sno replaces the earlier user.
     */
    private Store.User stranger(int sno, String name) {
        Store.User u = new Store.User();
        u.sno = sno;
        u.name = name;
        u.age = "30";
        synchronized (server.store()) {
            server.store().users.put(sno, u);
        }
        return u;
    }

    @Test
    public void aChatMessageRefreshesTheOpenAppOrNotifiesAndTheTapOpensTheRoom() throws Exception {
        Store.User me = member("Mina", "F", true), jun = stranger(200, "Jun");
        // Bo's message is sent before launch, so the room list starts with one row. Jun's "hello"
        // must then add a second row, and the badge reaches 2 (one unread note from each sender)
        // with no notification posted.
        sent(stranger(201, "Bo"), me, "hi");
        ActivityController<MainAc> main = launch(MainAc.class);
        main.get().findViewById(R.id.tab_3).performClick();
        idleUntil(() -> main.get().findViewById(R.id.layReadFriend) != null);
        ListView rooms = main.get().findViewById(R.id.ll_fragment).findViewById(R.id.list);
        idleUntil(() -> rooms.getAdapter().getCount() == 1);
        deliver(sent(jun, me, "hello"));
        idleUntil(() -> rooms.getAdapter().getCount() == 2 && "2".contentEquals(MainAc.badgeHelper.getText()));
        assertEquals(0, notifications().size());

        // Pausing MainAc leaves no screen in front, so the next push has to become a notification.
        main.pause();
        JSONObject push = sent(jun, me, "again");
        deliver(push);
        Notification n = notifications().get(0);
        assertEquals("alarm_chat", n.getChannelId());
        assertEquals("Jun", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("again", n.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = tap(n);
        assertEquals(Chat2Ac.class.getName(), tap.getComponent().getClassName());
        // The room number in the push must reach Chat2Ac unchanged inside the INFO bundle.
        assertEquals(push.getString("gcm_bang_sno"), tap.getBundleExtra("INFO").getString("gcm_bang_sno"));
        Chat2Ac chat = open(tap);
        idleUntil(() -> chat.messages.stream().anyMatch(m -> "again".equals(m.text)));
    }

    @Test
    public void theOpenRoomPollsInsteadOfNotifying() throws Exception {
        Store.User me = member("Mina", "F", true), jun = stranger(200, "Jun");
        launch(MainAc.class).pause();
        deliver(sent(jun, me, "hello"));
        Chat2Ac chat = open(tap(notifications().get(0)));
        idleUntil(() -> !chat.loading && chat.messages.stream().anyMatch(m -> "hello".equals(m.text)));
        // With the chat's own poll timer cancelled, "again" can only appear if the push makes the
        // open room poll. The zero notification count afterwards shows the push was not also shown
        // as a notification.
        chat.pollTimer.cancel(); // only the push can make it poll now
        deliver(sent(jun, me, "again"));
        idleUntil(() -> chat.messages.stream().anyMatch(m -> "again".equals(m.text)));
        assertEquals(0, notifications().size());
    }

    @Test
    public void pushesOffOrNoAgeCheckShowNothingButTheCustomerCentre() throws Exception {
        Store.User me = member("Mina", "F", true);
        // With the member's push setting off, the delivered push must post nothing even though no
        // screen is in front.
        me.push = "N";
        launch(MainAc.class).pause();
        deliver(sent(stranger(200, "Jun"), me, "hello"));
        assertEquals(0, notifications().size());

        me.push = "Y";
        me.authAge = "N";
        // Running StartAc with the age check off lets the app store that state. nextStarted()
        // takes the screen StartAc starts, so it does not linger for later checks.
        open(StartAc.class);
        nextStarted();
        deliver(sent(stranger(201, "Bo"), me, "hi"));
        assertEquals(0, notifications().size());
        // A message from the user named 고객센터 (sno 88) still notifies under the same settings that
        // silenced Bo's message.
        deliver(sent(stranger(88, "고객센터"), me, "answer"));
        assertEquals("answer", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void eventsOpenTheirScreenThroughStartAc() throws Exception {
        member("Mina", "F", true);
        consentGiven();
        // Each pair is a push kind and an image path. An empty path sends an empty img value, so
        // that push carries no picture.
        String[][] pushes = {{"notice", ""}, {"event", "/files/profile_no2.png"}, {"main", "/files/none.png"}};
        for (String[] p : pushes) {
            String img = p[1].isEmpty() ? "" : server.baseUrl() + p[1];
            deliver(new JSONObject().put("gcm_gubun", p[0]).put("til", "T").put("msg", "news").put("img", img).put("sno", "7"));
        }
        // A "check" push carries no title or text and must post nothing, so the count stays at
        // three.
        deliver(new JSONObject("{\"gcm_gubun\":\"check\"}"));
        List<Notification> all = notifications();
        assertEquals(3, all.size());
        for (Notification n : all) {
            Intent start = tap(n);
            String gubun = start.getStringExtra("gcmGubun");
            assertEquals("alarm_event", n.getChannelId());
            // only the event's picture downloads; the notice has none, the main one's is missing
            assertEquals(gubun.equals("event"), n.extras.get(Notification.EXTRA_PICTURE) != null);
            assertEquals(StartAc.class.getName(), start.getComponent().getClassName());
            open(start);
            // The tap reaches StartAc, which starts a further screen that is opened here. For
            // "main" that screen shows the message in a dialog; the other kinds start their own
            // screen with sno 7 under that screen's extra key.
            open(nextStarted());
            if (gubun.equals("main")) {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals("news", shadowOf(dialog).getMessage().toString());
            } else {
                Intent target = nextStarted();
                assertEquals(gubun.equals("notice") ? Notice2Web.class.getName() : Event2Popup.class.getName(),
                        target.getComponent().getClassName());
                assertEquals("7", gubun.equals("notice") ? target.getStringExtra("wr_id") : target.getStringExtra("eventSno"));
            }
        }
    }

    @Test
    public void aNewTokenIsStoredAndRegisteredWithTheServer() throws Exception {
        Store.User me = member("Mina", "F", true);
        consentGiven();
        open(StartAc.class);
        nextStarted();
        FirebaseMessagingService fcm = service();
        fcm.onNewToken("tok-1");
        // An empty token must not overwrite the stored one, so regId keeps "tok-1".
        fcm.onNewToken("");
        assertEquals("tok-1", app().getSharedPreferences("ah_firebase", 0).getString("regId", ""));
        // Registration reaches the server asynchronously, so the test waits on the server's record
        // instead of asserting at once.
        idleUntil(() -> server.user(me.sno).token.equals("tok-1"));
    }
}
