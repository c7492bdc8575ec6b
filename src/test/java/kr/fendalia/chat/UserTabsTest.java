/*
 * Exercises the member list tabs of the main screen against the test server. Tests seed other
 * members with a position and last-seen time and can give the phone a position, then check which
 * names each tab, sort, keyword search and grid mode list, in what order. They also check what the
 * row dialogs do when sending notes, reports and blocks, with their client length checks and
 * server refusals. Grid mode, the search screen reached from the notice bar and a barred account
 * each get their own checks. Helpers read rows through the adapter, so checks never depend on
 * which rows are on screen, and store reads copy under the store lock.
 */
package kr.fendalia.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.model.UserItem;
import app.ui.widget.ProgressDialog2;
import app.util.AppUtil;

import kr.fendalia.chat.activi.Config2Ac;
import kr.fendalia.chat.activi.Photo2ViewAc;
import kr.fendalia.chat.activi.Search2Ac;
import kr.fendalia.chat.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserTabsTest extends AppTestBase {
    /** Another member the server holds, last seen {@code minutesAgo} ago at (lat, lng). */
    private Store.User other(String name, String sex, int minutesAgo, double lat, double lng) {
        // other(name, sex) from the base class creates the member; this overload adds a subject, a
        // position and a last-seen time under the store lock.
        synchronized (server.store()) {
            Store.User u = other(name, sex);
            u.subject = "hello";
            u.lat = lat;
            u.lng = lng;
            // udate is now minus the age in milliseconds; the 60000L literal makes the product a
            // long, so 30 minutes puts udate 1,800,000 ms before now.
            u.udate = Store.now() - minutesAgo * 60000L;
            return u;
        }
    }

    /** The phone may use its location and has a fix there. */
    private static void locatedAt(double lat, double lng) {
        // Grants fine location, turns on the GPS provider and feeds it a position, so the app
        // finds both the permission and a location; tests that skip this see the no-permission
        // notice.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        shadowOf(lm).simulateLocation(fix);
    }

    private static AbsListView list(Activity a) {
        return a.findViewById(R.id.list);
    }

    private static List<String> names(Activity a) {
        List<String> out = new ArrayList<>();
        AbsListView list = list(a);
        // A missing list or adapter yields an empty result instead of throwing, so waits can poll
        // before the first load arrives.
        for (int k = 0; list != null && list.getAdapter() != null && k < list.getAdapter().getCount(); k++) {
            out.add(((UserItem) list.getAdapter().getItem(k)).name);
        }
        return out;
    }

    /** Waits until the screen has loaded exactly these users, in this order. */
    private static void shows(Activity a, String... names) {
        try {
            // Besides the names, the wait also requires any ProgressDialog2 to be gone, so a load
            // still running cannot change the list after the check.
            idleUntil(() -> names(a).equals(List.of(names)) && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog2
                    && ShadowDialog.getLatestDialog().isShowing()));
        } catch (AssertionError e) {
            // When the wait times out, asserting equality instead reports the expected and actual
            // names.
            assertEquals(List.of(names), names(a));
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View row(Activity a, String name) {
        AbsListView list = list(a);
        // Builds a fresh row view from the adapter at the user's index, so the row's buttons work
        // even when the row is off screen; a name not listed gives index -1.
        return list.getAdapter().getView(names(a).indexOf(name), null, list);
    }

    /** Taps the chat button of a user's row and returns the dialog it opens. */
    private static Dialog chat(Activity a, String name) {
        row(a, name).findViewById(R.id.btnChat).performClick();
        // The condition is always true, so this returns as soon as idleUntil has run its idling.
        idleUntil(() -> true);
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no alert has appeared yet and, unlike the writer tests' helper, does
        // not wait for one.
        return d == null ? null : shadowOf(d).getMessage().toString();
    }

    private MainAc userTab(Store.User me, int tab) {
        MainAc main = signedIn(me);
        // tab 1 selects tab_1, and every other value selects tab_2.
        main.findViewById(tab == 1 ? R.id.tab_1 : R.id.tab_2).performClick();
        idleUntil(() -> true);
        return main;
    }

    private List<Store.Message> notes() {
        synchronized (server.store()) {
            // Copies the messages under the store lock, so the test iterates a snapshot.
            return new ArrayList<>(server.store().messages);
        }
    }

    @Test
    public void browsesUsersBySexAndOrderByKeywordAndAsAGridAndUploadsTheLocation() {
        Store.User me = member("Mina", "F", true);
        // Location is granted before sign-in, so the tab's first load uploads it and me.lat
        // becomes 37.5.
        locatedAt(37.5, 127.0);
        other("Jun", "M", 30, 37.51, 127.0);
        Store.User ho = other("Ho", "M", 1, 35.1, 129.0);
        ho.photo = "photo/" + ho.sno + "/1.jpg";
        other("Ara", "F", 5, 37.6, 127.0);
        MainAc main = userTab(me, 1);
        // Mina is female, so tab_1 lists the men, most recently seen first: Ho at 1 minute before
        // Jun at 30, with Ara left out.
        shows(main, "Ho", "Jun");
        assertEquals(37.5, me.lat, 0);
        assertEquals("매너 있는 대화를 부탁드립니다.", text(main, R.id.txtNotice));

        // tab1 sorts by distance: Jun is 0.01 degrees of latitude away, about 1.1 km, while Ho is
        // hundreds of kilometres off.
        main.findViewById(R.id.tab1).performClick();
        shows(main, "Jun", "Ho");
        assertEquals("1.1Km", ((TextView) row(main, "Jun").findViewById(R.id.txtDistance)).getText().toString());
        // tab0 lists the women, Mina included.
        main.findViewById(R.id.tab0).performClick();
        shows(main, "Mina", "Ara");

        main.findViewById(R.id.imgSearch).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.laySearch).getVisibility());
        ((EditText) main.findViewById(R.id.edtKeyword)).setText("A");
        // A one-letter keyword is refused with an alert; two letters filter the list down to Ara.
        main.findViewById(R.id.btnSearch).performClick();
        assertEquals("검색어는 최소 2글자 이상 입력하셔야 합니다.", alert());
        ((EditText) main.findViewById(R.id.edtKeyword)).setText("Ar");
        main.findViewById(R.id.btnSearch).performClick();
        shows(main, "Ara");

        ((EditText) main.findViewById(R.id.edtKeyword)).setText("");
        // With the keyword cleared, tab3 plus the grid toggle lists only Ho, the one member with a
        // photo, in a GridView.
        main.findViewById(R.id.tab3).performClick();
        main.findViewById(R.id.imgView).performClick();
        shows(main, "Ho");
        assertTrue(list(main) instanceof GridView);
        row(main, "Ho").findViewById(R.id.imgFile).performClick();
        Intent viewer = nextStarted();
        assertEquals(Photo2ViewAc.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the server base URL, /files/ and the photo key joined together.
        assertEquals(server.baseUrl() + "/files/" + ho.photo, viewer.getStringExtra("image_url"));

        // tab_2 keeps the grid mode chosen on tab_1.
        main.findViewById(R.id.tab_2).performClick();
        shows(main, "Ho");
        assertTrue(list(main) instanceof GridView);
    }

    @Test
    public void scrollingLoadsTheNextPageUntilTheLastAndAPullStartsOver() {
        Store.User me = member("Mina", "F", true);
        // 25 men seen 1 to 25 minutes ago, all at 0,0; the first page holds 20 of them.
        for (int k = 0; k < 25; k++) other("M" + k, "M", k + 1, 0, 0);
        MainAc main = userTab(me, 2);
        idleUntil(() -> names(main).size() == 20);
        // No location permission was granted, so distances show as ? and the notice links to the
        // app's system settings page.
        assertEquals("폰의 위치정보 사용권한이 없어 거리정보가 '?'로 표시되고 있습니다.", text(main, R.id.txtGps));
        assertEquals("?Km", ((TextView) row(main, "M0").findViewById(R.id.txtDistance)).getText().toString());
        main.findViewById(R.id.txtGo).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());
        // Selecting row 19, the last one loaded, fetches the next page with the remaining five,
        // M20 to M24.
        list(main).setSelection(19);
        idleUntil(() -> names(main).size() == 25);
        assertEquals("M24", names(main).get(24));

        // New is seen now, so it sorts first once the list is loaded again.
        other("New", "M", 0, 0, 0);
        list(main).setSelection(0);
        idleUntil(() -> true);
        View pull = main.findViewById(R.id.swipe_container);
        long t = SystemClock.uptimeMillis();
        // A down, move, up drag on the swipe container, from y 5 down to 600, acts as a pull to
        // refresh; all three events share one start time.
        for (float[] e : new float[][] {{MotionEvent.ACTION_DOWN, 5}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 600}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 50, e[1], 0));
        }
        // The reload starts over at page one: 20 rows with New first.
        idleUntil(() -> names(main).size() == 20 && names(main).get(0).equals("New"));
    }

    @Test
    public void sendsANoteFromTheRowDialog() {
        Store.User me = member("Mina", "F", true);
        Store.User jun = other("Jun", "M", 1, 0, 0);
        locatedAt(37.5, 127.0);
        // user_gps Y turns location off in the app's own settings, so even with a position nothing
        // is uploaded, lat stays 0 and the notice links to Config2Ac.
        AppUtil.putString(app(), "user_gps", "Y");
        MainAc main = userTab(me, 1);
        shows(main, "Jun");
        assertEquals(0, me.lat, 0);
        assertEquals("앱설정에서 위치정보 사용안함 설정하여 거리정보가 '?'로 표시되고 있습니다.", text(main, R.id.txtGps));
        main.findViewById(R.id.txtGo).performClick();
        assertEquals(Config2Ac.class.getName(), nextStarted().getComponent().getClassName());
        Dialog d = chat(main, "Jun");
        type(d, R.id.edtMessage, "Hello Jun");
        // Sending closes the dialog, stores a note from Mina to Jun and leaves me.point at 99.
        click(d, R.id.bt_right);
        idleUntil(() -> !d.isShowing());
        assertEquals("쪽지를 보냈습니다.", toast());
        Store.Message note = notes().get(0);
        assertEquals(me.sno, note.from);
        assertEquals(jun.sno, note.to);
        assertEquals("Hello Jun", note.text);
        assertEquals(99, me.point);
        // Reopening Jun's dialog shows the last text typed.
        assertEquals("Hello Jun", ((EditText) chat(main, "Jun").findViewById(R.id.edtMessage)).getText().toString());
    }

    @Test
    public void aNoteIsRefusedToMyselfOrOutsideItsLengthOrByTheServer() {
        Store.User me = member("Mina", "M", true);
        me.point = 0;
        Store.User jun = other("Jun", "M", 1, 0, 0);
        MainAc main = userTab(me, 1);
        main.findViewById(R.id.tab3).performClick();
        shows(main, "Mina", "Jun");
        // Chatting from one's own row is refused with an alert.
        chat(main, "Mina");
        assertEquals("본인에게는 쪽지를 발송할 수 없습니다.", alert());

        Dialog d = chat(main, "Jun");
        // The row dialog accepts 3 to 150 characters: "hi" is too short and 151 characters too
        // long.
        type(d, R.id.edtMessage, "hi");
        click(d, R.id.bt_right);
        assertEquals("쪽지 메시지가 너무 짧습니다.\n3글자 이상 입력해 주세요.", alert());
        type(d, R.id.edtMessage, "x".repeat(151));
        click(d, R.id.bt_right);
        assertEquals("쪽지 메시지가 너무 깁니다.\n150자 이내로 입력해 주세요.", alert());

        // 150 characters pass the client check; with no points the server answers with an alert
        // about coins and the dialog stays open.
        type(d, R.id.edtMessage, "x".repeat(150));
        click(d, R.id.bt_right);
        idleUntil(() -> alert().contains("코인"));
        assertTrue(d.isShowing());

        me.point = 5;
        // With points restored, Jun's block list now holds Mina, so the server refuses with its
        // blocked-receiver message.
        synchronized (server.store()) {
            server.store().blocksOf(jun.sno).add(me.sno);
        }
        click(d, R.id.bt_right);
        idleUntil(() -> "상대 회원이 쪽지를 받지 않는 상태입니다.".equals(alert()));
        // A stopped server gives only the network toast.
        server.stop();
        click(d, R.id.bt_right);
        idleUntil(() -> main.getString(R.string.internet_nogood).equals(toast()));
        // No refused attempt stored a note or took points.
        assertTrue(notes().isEmpty());
        assertEquals(5, me.point);
    }

    @Test
    public void reportsAndBlocksAUserFromTheRowDialog() {
        Store.User me = member("Mina", "F", true);
        Store.User jun = other("Jun", "M", 1, 0, 0);
        other("Ho", "M", 2, 0, 0);
        MainAc main = userTab(me, 1);
        shows(main, "Jun", "Ho");
        Dialog d = chat(main, "Jun");
        // txtSingo switches to the report form; rdo99 is the free-text reason, which needs five
        // characters, so "rude" is refused with a toast.
        click(d, R.id.txtSingo);
        click(d, R.id.rdo99);
        type(d, R.id.edtMessage2, "rude");
        click(d, R.id.bt_right2);
        assertEquals("내용을 5자이상 입력해 주세요.", toast());
        // rdo1 is a preset reason; the report stores its code and text, the target and page T.
        click(d, R.id.rdo1);
        click(d, R.id.bt_right2);
        idleUntil(() -> !d.isShowing());
        assertEquals("신고가 접수되었습니다. 검토 후 조치하겠습니다.", toast());
        Store.Report report = server.store().reports.get(0);
        assertEquals(jun.sno, report.to);
        assertEquals("스팸 광고 홍보", report.code);
        assertEquals("스팸, 광고, 홍보", report.content);
        assertEquals("T", report.page);

        Dialog again = chat(main, "Jun");
        click(again, R.id.txtSingo);
        // bt_left2 cancels the report form and closes the dialog.
        click(again, R.id.bt_left2);
        assertFalse(again.isShowing());

        Dialog block = chat(main, "Jun");
        // txtBlock then bt_right3 blocks Jun: the list reloads without him and the server records
        // the block.
        click(block, R.id.txtBlock);
        click(block, R.id.bt_right3);
        shows(main, "Ho");
        assertFalse(block.isShowing());
        assertEquals(main.getString(R.string.str_block_ok), toast());
        assertTrue(server.store().blocked(me.sno, jun.sno));
    }

    @Test
    public void theGridDialogSendsAFreeTextReportANoteAndABlock() {
        Store.User me = member("Mina", "F", true);
        Store.User jun = other("Jun", "M", 1, 0, 0);
        jun.photo = "photo/" + jun.sno + "/1.jpg";
        // view_grid Y in the chat_order preferences opens the tab in grid mode, whose dialog
        // checks differ: empty text gives a toast, and two characters are accepted.
        app().getSharedPreferences("chat_order", Context.MODE_PRIVATE).edit().putString("view_grid", "Y").commit();
        MainAc main = userTab(me, 1);
        shows(main, "Jun");
        Dialog d = chat(main, "Jun");
        type(d, R.id.edtMessage, "");
        click(d, R.id.bt_right);
        assertEquals("쪽지 내용을 입력해 주세요.", toast());
        type(d, R.id.edtMessage, "Hi");
        click(d, R.id.bt_right);
        idleUntil(() -> !d.isShowing());
        assertEquals("Hi", notes().get(0).text);

        Dialog r = chat(main, "Jun");
        click(r, R.id.txtSingo);
        // No reason gives one toast, and the free-text reason without text another; the free-text
        // report stores an empty code and the typed content.
        click(r, R.id.bt_right2);
        assertEquals("신고 사유를 선택해주세요.", toast());
        click(r, R.id.rdo99);
        click(r, R.id.bt_right2);
        assertEquals("신고 사유를 입력해주세요.", toast());
        type(r, R.id.edtMessage2, "asks for money");
        click(r, R.id.bt_right2);
        idleUntil(() -> !server.store().reports.isEmpty());
        assertEquals("", server.store().reports.get(0).code);
        assertEquals("asks for money", server.store().reports.get(0).content);

        Dialog b = chat(main, "Jun");
        click(b, R.id.txtBlock);
        click(b, R.id.bt_right3);
        // After the block the grid is empty.
        shows(main);
        assertTrue(server.store().blocked(me.sno, jun.sno));
    }

    @Test
    public void theNoticeLinkOpensUserSearchWhichSendsANote() throws Exception {
        Store.User me = member("Mina", "F", true);
        Store.User jun = other("Jun", "M", 1, 0, 0);
        other("Ara", "F", 2, 0, 0);
        MainAc main = userTab(me, 1);
        // The notice bar gets its click listener only once its reply is applied, so the test waits
        // for it.
        idleUntil(() -> main.findViewById(R.id.layNotice).hasOnClickListeners());
        main.findViewById(R.id.layNotice).performClick();
        // The search screen lists every member, Mina included.
        Search2Ac search = open(nextStarted());
        shows(search, "Mina", "Jun", "Ara");

        row(search, "Mina").findViewById(R.id.btnChat).performClick();
        assertEquals("본인에게는 쪽지를 발송할 수 없습니다.", alert());
        Dialog d = chat(search, "Jun");
        type(d, R.id.edtMessage, "");
        click(d, R.id.bt_right);
        // The search dialog alerts on empty text and caps notes at 200 characters, checked against
        // the app's string resources.
        assertEquals(search.getString(R.string.info_no_message), alert());
        type(d, R.id.edtMessage, "x".repeat(201));
        click(d, R.id.bt_right);
        assertTrue(alert().startsWith(search.getString(R.string.info_200)));
        type(d, R.id.edtMessage, "Hello from search");
        click(d, R.id.bt_right);
        idleUntil(() -> !d.isShowing());
        assertEquals("Hello from search", notes().get(0).text);
        assertEquals(jun.sno, notes().get(0).to);

        me.point = 0;
        Dialog again = chat(search, "Jun");
        click(again, R.id.bt_right);
        idleUntil(() -> alert().contains("코인"));
        // With no points the server's coin alert appears, and its positive button leads to the
        // info_google alert.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(search.getString(R.string.info_google), alert());
    }

    @Test
    public void aNoticeReplyWithoutItsMessageLeavesTheBarHidden() {
        Store.User me = member("Mina", "F", true);
        other("Jun", "M", 1, 0, 0);
        // Dropping the message field from the user_notice2 reply leaves layNotice GONE.
        withoutField("user_notice2", "message");
        MainAc main = userTab(me, 1);
        shows(main, "Jun");
        assertEquals(View.GONE, main.findViewById(R.id.layNotice).getVisibility());
    }

    @Test
    public void aBarredAccountIsSentOffTheTabAndNoReplyOnlyWarns() {
        Store.User me = member("Mina", "F", true);
        other("Jun", "M", 1, 0, 0);
        MainAc main = signedIn(me);
        // Barring after sign-in means the tab's load meets it; the notice cannot be cancelled and
        // confirming it finishes the main screen.
        me.status = "B";
        main.findViewById(R.id.tab_1).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog barred = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(barred).isCancelable());
        assertEquals("이용이 제한된 계정입니다. 고객센터로 문의해 주세요.", alert());
        press(barred, DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());

        me.status = "";
        app().getSharedPreferences("chat_order", Context.MODE_PRIVATE).edit().putString("view_grid", "Y").commit();
        MainAc grid = signedIn(me);
        me.status = "B";
        grid.findViewById(R.id.tab_2).performClick();
        // Repeated in grid mode on tab_2; the wait compares against the first dialog, so it needs
        // a new alert.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != barred);
        assertEquals("이용이 제한된 계정입니다. 고객센터로 문의해 주세요.", alert());

        me.status = "";
        MainAc again = signedIn(me);
        // With the server stopped, the tab shows the network toast and the list stays empty.
        server.stop();
        again.findViewById(R.id.tab_2).performClick();
        idleUntil(() -> again.getString(R.string.internet_nogood).equals(toast()));
        assertTrue(names(again).isEmpty());
    }
}
