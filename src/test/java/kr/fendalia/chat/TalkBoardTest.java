/*
 * Posts go straight into the Store through talk(), the location shadows are set by locatedAt(),
 * and MainAc is then signed in. board() waits until the adapter holds an exact row count before
 * any row is read. Because each post's udate falls one second per sno, posts list in the order
 * they were created unless a test overrides udate. Most tests then act through the row dialog or a
 * MainAc control and check three things: the Store, the preferences, and the next toast, alert or
 * started screen. Toasts are reset as they are read, so each toast() call waits for a new one.
 */
package kr.fendalia.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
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
import android.widget.TextView;

import app.util.AppUtil;

import java.util.concurrent.Semaphore;

import kr.fendalia.chat.activi.Coin3Buy;
import kr.fendalia.chat.activi.Config2Ac;
import kr.fendalia.chat.activi.Photo2ViewPager;
import kr.fendalia.chat.activi.Web2Contents;
import kr.fendalia.chat.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Tab 0 of MainAc, the talk board: browsing, the row dialog's jobs, my post, location, notice and ad. */
@RunWith(RobolectricTestRunner.class)
public class TalkBoardTest extends AppTestBase {

    Store.User other(String name, String sex, double lat, double lng) {
        synchronized (server.store()) {
            // other() is called inside the lock too, so creating the user and setting its place
            // happen as one step.
            Store.User u = other(name, sex);
            u.lat = lat;
            u.lng = lng;
            return u;
        }
    }

    /** A post; each one is a second older than the one before. */
    Store.Talk talk(Store.User u, String memo, int coin, String... keys) {
        Store s = server.store();
        synchronized (s) {
            Store.Talk t = new Store.Talk();
            t.sno = s.next("talk");
            t.user = u.sno;
            t.memo = memo;
            t.coin = coin;
            // Keys fill t.keys from index 0. More keys than the array holds would throw
            // ArrayIndexOutOfBoundsException.
            System.arraycopy(keys, 0, t.keys, 0, keys.length);
            // Sno 1 is made 1 s old and sno 2 is made 2 s old, so a later post sorts below an
            // earlier one when the board lists newest first.
            t.udate = Store.now() - 1000L * t.sno;
            s.talks.put(t.sno, t);
            return t;
        }
    }

    static LocationManager locations() {
        return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The user lets the app use location and the GPS has a fix here. */
    static void locatedAt(double lat, double lng) {
        // Permission, an enabled GPS provider and a last known fix are all set. The banner test
        // shows that permission alone, with providers off, still fails to find a location.
        shadowOf((android.app.Application) app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        shadowOf(locations()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The board's list (or grid) once it has loaded {@code rows} rows. */
    static AbsListView board(MainAc main, int rows) {
        // Besides the row count, the test waits for the latest dialog to close, so rows are read
        // only once that dialog has gone.
        idleUntil(() -> main.findViewById(R.id.list) instanceof AbsListView
                && ((AbsListView) main.findViewById(R.id.list)).getAdapter().getCount() == rows
                && !ShadowDialog.getLatestDialog().isShowing());
        return main.findViewById(R.id.list);
    }

    static View row(AbsListView list, int pos) {
        // Passing null as convertView builds a fresh row view from the adapter, separate from any
        // row on screen.
        return list.getAdapter().getView(pos, null, list);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void click(View v, int id) {
        v.findViewById(id).performClick();
    }

    /** Taps the row's chat button; the dialog's content. */
    static View rowDialog(AbsListView list, int pos) {
        click(row(list, pos), R.id.btnChat);
        // Returns the decor view so callers can find the dialog's fields and buttons by id.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static void send(View dialog, String text) {
        ((EditText) dialog.findViewById(R.id.edtMessage)).setText(text);
        click(dialog, R.id.bt_right);
    }

    /** The next toast shown. */
    static String toast() {
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        // Resetting clears the seen toast, so the next call waits for a new one instead of
        // returning the same text.
        ShadowToast.reset();
        return text;
    }

    static AlertDialog alert() {
        // The test requires a showing dialog so that one dismissed earlier is not returned.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** Pulls the list down from its top, as pull to refresh. */
    static void pull(MainAc main) {
        View swipe = main.findViewById(R.id.swipe_container);
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            // All three events share t as down and event time at x 50. The touch moves from y 10
            // to 300, a 290-pixel drag downward.
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
        }
    }

    @Test
    public void theBoardShowsThePostsWithDistancesFromMyReportedPlaceOpensPhotosAndPagesToTheEnd() {
        Store.User me = member("Mina", "F", true);
        talk(other("Jun", "M", 37.57, 126.98), "hello from Jun", 0);
        Store.User sora = other("Sora", "F", 35.18, 129.07);
        talk(sora, "coin talk", 5, "photo/" + sora.sno + "/1.jpg", "photo/" + sora.sno + "/2.jpg");
        // 21 filler posts at 0,0 make 23 posts in all, more than the 20 rows of the first page.
        for (int k = 0; k < 21; k++) talk(other("U" + k, "M", 0, 0), "post " + k, 0);
        locatedAt(37.5665, 126.978);
        MainAc main = signedIn(me);
        AbsListView list = board(main, 20);
        // My GPS fix was sent to the server and saved as my place.
        assertEquals(126.978, me.lng, 1e-9);
        assertEquals(View.GONE, main.findViewById(R.id.layGps).getVisibility());

        View jun = row(list, 0);
        assertTrue(text(jun, R.id.txtName).startsWith("Jun (남 30"));
        assertEquals("hello from Jun", text(jun, R.id.txtMemo));
        // Me at 37.5665,126.978 and Jun at 37.57,126.978 differ by 0.0035° of latitude (about 0.39
        // km) and 0.002° of longitude (about 0.18 km at this latitude). That is about 0.43 km,
        // shown as 0.4Km.
        assertTrue(text(jun, R.id.txtWdate).endsWith("  0.4Km"));
        assertEquals(View.GONE, jun.findViewById(R.id.txtCoin).getVisibility());
        View coin = row(list, 1);
        assertTrue(text(coin, R.id.txtWdate).endsWith("  324.8Km"));
        assertEquals("5 꿀", text(coin, R.id.txtCoin));
        // Row 2 is U0, stored at 0,0, and its distance shows "?Km".
        assertTrue(text(row(list, 2), R.id.txtWdate).endsWith("  ?Km"));
        click(coin, R.id.imgFile);
        Intent viewer = nextStarted();
        assertEquals(Photo2ViewPager.class.getName(), viewer.getComponent().getClassName());
        // The second photo key is joined to the server base and /files/, and it sits at index 1 of
        // the viewer's list.
        assertEquals(server.baseUrl() + "/files/photo/" + sora.sno + "/2.jpg", viewer.getStringArrayListExtra("imgArray").get(1));

        // This post is newer than page 1, yet paging on must not pull it in. Page 2 adds exactly
        // the three remaining posts, 20 + 3 = 23, ending with "post 20".
        talk(other("Late", "M", 0, 0), "written after page 1", 0).udate = Store.now();
        list.setSelection(19);
        board(main, 23);
        assertEquals("post 20", text(row(list, 22), R.id.txtMemo));
        // Once the last page has loaded, the scroll listener is gone, so scrolling asks for no
        // further page.
        assertNull(ReflectionHelpers.getField(list, "mOnScrollListener"));
        list.setSelection(0);
        idleUntil(() -> !list.canScrollVertically(-1));
        pull(main);
        // Pull to refresh reloads page 1 from the top, so the late post now leads and the board is
        // back to 20 rows.
        assertEquals("written after page 1", text(row(board(main, 20), 0), R.id.txtMemo));
    }

    @Test
    public void distanceSexAndKeywordFiltersAndTheGridAskTheServerAgain() {
        Store.User me = member("Mina", "F", true);
        talk(other("Jun", "M", 37.57, 126.98), "hello from Jun", 0);
        Store.User sora = other("Sora", "F", 35.18, 129.07);
        talk(sora, "coin talk", 5, "photo/" + sora.sno + "/1.jpg");
        talk(other("Far", "M", 0, 0), "where am I", 0);
        locatedAt(37.5665, 126.978);
        MainAc main = signedIn(me);
        board(main, 3);

        main.findViewById(R.id.tab2).performClick();
        // Each filter is undone before the next (tab0, bot0), so they never combine. Each one must
        // narrow the board to a single post.
        assertEquals("hello from Jun", text(row(board(main, 1), 0), R.id.txtMemo));
        main.findViewById(R.id.tab0).performClick();
        main.findViewById(R.id.bot2).performClick();
        assertEquals("coin talk", text(row(board(main, 1), 0), R.id.txtMemo));
        main.findViewById(R.id.bot0).performClick();
        ((EditText) main.findViewById(R.id.edtKeyword)).setText("where");
        main.findViewById(R.id.btnSearch).performClick();
        assertEquals("where am I", text(row(board(main, 1), 0), R.id.txtMemo));
        ((EditText) main.findViewById(R.id.edtKeyword)).setText("w");
        main.findViewById(R.id.btnSearch).performClick();
        // A one-letter keyword is rejected with a dialog.
        AlertDialog check = alert();
        assertEquals("검색어는 최소 2글자 이상 입력하셔야 합니다.", message(check));
        press(check, DialogInterface.BUTTON_POSITIVE);

        ((EditText) main.findViewById(R.id.edtKeyword)).setText("");
        main.findViewById(R.id.imgView).performClick();
        // The grid shows only Sora's post, the one with a photo, and the grid choice is saved as
        // "Y" in chat_order.
        View cell = row(board(main, 1), 0);
        assertEquals("Sora", text(cell, R.id.txtName));
        assertEquals("5 꿀", text(cell, R.id.txtCoin));
        assertEquals("Y", app().getSharedPreferences("chat_order", Context.MODE_PRIVATE).getString("view_grid", ""));
        talk(other("New", "F", 0, 0), "fresh", 0, "photo/1/9.jpg").udate = Store.now();
        pull(main);
        // A new post with a photo and a current udate leads the grid after a refresh, making two
        // cells.
        assertEquals("New", text(row(board(main, 2), 0), R.id.txtName));
    }

    @Test
    public void aNoteToAWriterSpendsACoinAndOpensTheirRoom() {
        Store.User me = member("Mina", "F", true);
        Store.User jun = other("Jun", "M", 0, 0);
        talk(jun, "hello", 0);
        send(rowDialog(board(signedIn(me), 1), 0), "hi Jun");
        assertEquals("쪽지를 보냈습니다.", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // One note costs one coin, taking 100 to 99 on the server and in the stored user_point.
        assertEquals(99, me.point);
        assertEquals(99, AppUtil.getInt(app(), "user_point"));
        Store.Room room = server.store().openRoom(me.sno, jun.sno);
        assertEquals("hi Jun", server.store().messagesOf(room.sno).get(0).text);
        assertEquals("hi Jun", app().getSharedPreferences("chat_talk", Context.MODE_PRIVATE).getString("last_talk", ""));
    }

    @Test
    public void aCoinChatWithACoinTalkWriterOpensAPayRoomAtTheirPrice() {
        Store.User me = member("Mina", "F", true);
        Store.User sora = other("Sora", "F", 0, 0);
        talk(sora, "pay me", 7, "photo/" + sora.sno + "/1.jpg");
        // The grid preference is set before sign-in, so the board opens as the grid.
        app().getSharedPreferences("chat_order", Context.MODE_PRIVATE).edit().putString("view_grid", "Y").commit();
        server.setTalkMode("Y");
        send(rowDialog(board(signedIn(me), 1), 0), "hello");
        assertEquals("쪽지를 보냈습니다.", toast());
        Store.Room room = server.store().openRoom(me.sno, sora.sno);
        // With talk mode "Y", the room is a pay room at the post's price of 7, paid by me. Opening
        // it still costs me one coin, 100 to 99.
        assertEquals(7, room.ispay);
        assertEquals(me.sno, room.payer);
        assertEquals(99, me.point);
    }

    @Test
    public void aWriterCanBeReportedAndBlockedAndTheirPostsLeaveMyBoard() {
        Store.User me = member("Mina", "F", true);
        Store.User jun = other("Jun", "M", 0, 0);
        talk(jun, "spam", 0);
        talk(other("Sora", "F", 0, 0), "nice", 0);
        MainAc main = signedIn(me);
        View d = rowDialog(board(main, 2), 0);
        click(d, R.id.txtSingo);
        assertEquals(View.VISIBLE, d.findViewById(R.id.laySingo).getVisibility());
        // rdo99 with no text must be refused by a dialog before anything is sent.
        click(d, R.id.rdo99);
        click(d, R.id.bt_right2);
        AlertDialog check = alert();
        assertEquals("직접작성 선택시 신고내용을 2글자이상 입력해 주세요", message(check));
        press(check, DialogInterface.BUTTON_POSITIVE);
        click(d, R.id.rdo3);
        click(d, R.id.bt_right2);
        assertEquals("신고가 접수되었습니다. 검토 후 조치하겠습니다.", toast());
        // The single report names Jun and records code "C", the reason text, and page "T".
        Store.Report report = server.store().reports.get(0);
        assertEquals(jun.sno, report.to);
        assertEquals("C", report.code);
        assertEquals("음란, 도배", report.content);
        assertEquals("T", report.page);

        d = rowDialog(board(main, 2), 0);
        click(d, R.id.txtBlock);
        click(d, R.id.bt_right3);
        assertEquals("차단되었습니다.", toast());
        assertTrue(server.store().blocked(me.sno, jun.sno));
        // After blocking, the board reloads without Jun's post and only Sora's remains.
        assertEquals("nice", text(row(board(main, 1), 0), R.id.txtMemo));
    }

    @Test
    public void iCanDeleteMyOwnPostButNotOneThatIsGone() {
        Store.User me = member("Mina", "F", true);
        talk(other("Jun", "M", 0, 0), "hello", 0);
        Store.Talk mine = talk(me, "my post", 0);
        talk(me, "my coin post", 3);
        MainAc main = signedIn(me);
        AbsListView list = board(main, 3);
        View own = row(list, 1);
        // My own rows hide the chat button and offer delete. Row 1 is "my post", made between
        // Jun's post and my coin post.
        assertEquals(View.GONE, own.findViewById(R.id.btnChat).getVisibility());
        click(own, R.id.btnDel);
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("삭제되었습니다.", toast());
        assertFalse(server.store().talks.containsKey(mine.sno));
        list = board(main, 2);

        // With the store emptied, deleting my coin post finds nothing on the server and must end
        // in the error dialog.
        server.store().talks.clear();
        click(row(list, 1), R.id.btnDel);
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(app().getString(R.string.str_error), message(alert()));
    }

    @Test
    public void theNoticeBarShowsTheServersNoticeAndFollowsItsLink() throws Exception {
        server.store().pages.getJSONObject("notices").getJSONObject("talk_notice2")
                .put("linkUrl", "https://example.org/rules").put("title", "안내");
        MainAc main = signedIn(member("Mina", "F", true));
        idleUntil(() -> main.findViewById(R.id.layNotice).getVisibility() == View.VISIBLE);
        // Only the link and title are set here; the bar's text is the notice's existing message.
        assertEquals("욕설, 음란, 광고 글은 예고 없이 삭제됩니다.", text(main.findViewById(R.id.layNotice), R.id.txtNotice));
        main.findViewById(R.id.layNotice).performClick();
        Intent web = nextStarted();
        assertEquals(Web2Contents.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.org/rules", web.getStringExtra("goUrl"));
        assertEquals("안내", web.getStringExtra("goTitle"));
    }

    @Test
    public void withoutLocationABannerOpensTheRightSettingsAndMyStoredPlaceIsKept() {
        Store.User me = member("Mina", "F", true);
        me.lat = 37.5;
        me.lng = 127.0;
        MainAc main = signedIn(me);
        // With no permission and a stored place, the banner shows, and its link opens the app's
        // details settings.
        idleUntil(() -> main.findViewById(R.id.layGps).getVisibility() == View.VISIBLE);
        assertEquals("폰의 위치정보 사용권한이 없어 거리정보가 '?'로 표시되고 있습니다.", text(main.findViewById(R.id.layGps), R.id.txtGps));
        main.findViewById(R.id.txtGo).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());

        shadowOf((android.app.Application) app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // Clicking the static tab0 reloads the board. With permission granted but both providers
        // off, the banner's link now opens location source settings.
        MainAc.tab0.performClick();
        idleUntil(() -> text(main.findViewById(R.id.layGps), R.id.txtGps).startsWith("위치정보 확인에 실패"));
        main.findViewById(R.id.txtGo).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());

        // With user_gps set to "Y", the banner text changes and its link opens Config2Ac. Because
        // no fix was ever reported, the stored latitude stays 37.5.
        AppUtil.setPref(app(), "user_gps", "Y");
        MainAc.tab0.performClick();
        idleUntil(() -> text(main.findViewById(R.id.layGps), R.id.txtGps).startsWith("앱설정에서 위치정보 사용안함"));
        main.findViewById(R.id.txtGo).performClick();
        assertEquals(Config2Ac.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(37.5, me.lat, 1e-9);
    }

    @Test
    public void tooFewCoinsOffersTheCoinScreenAndNoRoomOpens() {
        Store.User me = member("Mina", "F", true);
        Store.User jun = other("Jun", "M", 0, 0);
        talk(jun, "hello", 0);
        MainAc main = signedIn(me);
        View d = rowDialog(board(main, 1), 0);
        // An empty note and a 201-character note are each refused by a dialog before any coin
        // check.
        send(d, "");
        AlertDialog check = alert();
        assertEquals(app().getString(R.string.info_no_message), message(check));
        press(check, DialogInterface.BUTTON_POSITIVE);
        send(d, "x".repeat(201));
        check = alert();
        assertEquals("내용은 200자까지 입력할 수 있습니다. (현재 201자)", message(check));
        press(check, DialogInterface.BUTTON_POSITIVE);

        // With zero points, the send offers Coin3Buy, and no room is opened.
        me.point = 0;
        shadowOf(AccountManager.get(app())).addAccount(new Account("mina@example.org", "com.google"));
        send(d, "hi");
        AlertDialog buy = alert();
        assertEquals("코인이 부족합니다.\n코인을 충전한 후 다시 이용해 주세요.", message(buy));
        press(buy, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Coin3Buy.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(server.store().openRoom(me.sno, jun.sno));
    }

    @Test
    public void aRestrictedAccountGetsTheServersNoticeAndTheAppCloses() {
        Store.User me = member("Mina", "F", true);
        talk(other("Jun", "M", 0, 0), "hello", 0);
        MainAc main = signedIn(me);
        board(main, 1);
        // The block is set after the board has loaded, so the refresh's reply brings the
        // restriction. Confirming the dialog closes the app and clears the stored user_sno.
        me.status = "B";
        pull(main);
        AlertDialog notice = alert();
        assertEquals("이용이 제한된 계정입니다. 고객센터로 문의해 주세요.", message(notice));
        press(notice, DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
        assertEquals("", AppUtil.getPref(app(), "user_sno"));
    }

    @Test
    public void withNoReplyTheBoardAndTheNoteSayTheInternetIsPoor() {
        Store.User me = member("Mina", "F", true);
        talk(other("Jun", "M", 0, 0), "hello", 0);
        MainAc main = signedIn(me);
        View d = rowDialog(board(main, 1), 0);
        Dialog note = ShadowDialog.getLatestDialog();
        // The server is stopped after the dialog is up, so the send fails with a toast and the
        // note dialog stays open. A refresh fails with the same toast.
        server.stop();
        send(d, "hi");
        assertEquals(app().getString(R.string.internet_nogood), toast());
        assertTrue(note.isShowing());
        pull(main);
        assertEquals(app().getString(R.string.internet_nogood), toast());
    }

    @Test
    public void aNoticeReplyWithoutItsMessageShowsNoNoticeAndTheBoardStillLoads() {
        // The board's notice reply is served without "message". The board must still load, with
        // the notice hidden.
        withoutField("talk_notice2", "message");
        Store.User me = member("Mina", "F", true);
        talk(other("Jun", "M", 0, 0), "hello", 0);
        MainAc main = signedIn(me);
        assertEquals("hello", text(row(board(main, 1), 0), R.id.txtMemo));
        assertEquals(View.GONE, main.findViewById(R.id.layNotice).getVisibility());
    }

    @Test
    public void theGridShowsTheRestrictionNoticeOfAReplyWithoutPageEnd() {
        Store.User me = member("Mina", "F", true);
        talk(other("Jun", "M", 0, 0), "hello", 0, "photo/1/1.jpg");
        app().getSharedPreferences("chat_order", Context.MODE_PRIVATE).edit().putString("view_grid", "Y").commit();
        MainAc main = signedIn(me);
        board(main, 1);
        me.status = "B";
        // The grid's reply is served without "pageEnd" for a restricted account, and the
        // restriction notice must still show.
        withoutField("talk_list_new", "pageEnd");
        pull(main);
        assertEquals("이용이 제한된 계정입니다. 고객센터로 문의해 주세요.", message(alert()));
    }

    @Test
    public void turningThePhoneWhileTheBannerLoadsCrashesNothing() {
        // asked signals that the banner request has reached the server, and answer holds the reply
        // until the test releases it.
        Semaphore asked = new Semaphore(0), answer = new Semaphore(0);
        MainAc main = signedIn(member("Mina", "F", true));
        server.editReply("ad_banner", reply -> { asked.release(); answer.acquireUninterruptibly(); return reply; });
        MainAc.tab0.performClick();
        idleUntil(asked::tryAcquire);
        // The activity is recreated while the banner reply is still held. release(9) then frees
        // enough permits for this and any later banner request to go through.
        main.recreate();
        answer.release(9);
        // The test waits until tab0 belongs to the new MainAc and that screen's ad view has a
        // click listener.
        idleUntil(() -> MainAc.tab0.getContext() != main
                && ((MainAc) MainAc.tab0.getContext()).findViewById(R.id.layAD).hasOnClickListeners());
    }
}
