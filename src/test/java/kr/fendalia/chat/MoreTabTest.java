/*
 * Covers the More tab of the main screen and the screens it leads to: the member summary and
 * attendance check, paged notices, the guide and terms pages, settings, withdrawal, gifticons and
 * the limits on guests. Helpers open the tab, click a row and open the screen it starts, wait for
 * a new alert dialog, and check a WebView's URL by fetching that page from the test server.
 * Results are checked on both sides: the server store under its lock, and device preferences
 * through AppUtil.getPref.
 */
package kr.fendalia.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import app.util.AppUtil;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import kr.fendalia.chat.activi.Block2Ac;
import kr.fendalia.chat.activi.Cash2Info;
import kr.fendalia.chat.activi.Chat2Ac;
import kr.fendalia.chat.activi.Coin3Buy;
import kr.fendalia.chat.activi.Config2Ac;
import kr.fendalia.chat.activi.Gifticon2Ac;
import kr.fendalia.chat.activi.Notice2Ac;
import kr.fendalia.chat.activi.Notice2Web;
import kr.fendalia.chat.activi.Profile2Ac;
import kr.fendalia.chat.activi.Terms2Ac;
import kr.fendalia.chat.activi.Web2Contents;
import kr.fendalia.chat.server.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreTabTest extends AppTestBase {
    /**
     * lay_notice existing only means the More layout is inflated, not that the profile has loaded,
     * so tests that need the name wait again.
     */
    private MainAc moreTab(Store.User me) {
        MainAc main = signedIn(me);
        main.findViewById(R.id.tab_4).performClick();
        idleUntil(() -> main.findViewById(R.id.lay_notice) != null);
        return main;
    }

    /** Clicks a row of the More tab and opens the screen it starts. */
    private static <T extends Activity> T click(Activity screen, int id, Class<T> expected) {
        screen.findViewById(id).performClick();
        Intent next = nextStarted();
        // The target class is checked before the screen opens, and the new activity is returned so
        // the next click can start from it, as in Config2Ac leading to Terms2Ac.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(next);
    }

    /** Opens the settings of the More tab; Android signs every installed app, Robolectric's package is unsigned. */
    private static Config2Ac settings(MainAc main) {
        // The package info is changed in place before the click, so Config2Ac sees a signature
        // when it starts.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures =
                new Signature[] {new Signature("c0ffee")};
        return click(main, R.id.layConfig, Config2Ac.class);
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static AlertDialog newDialog(AlertDialog old) {
        // The wait skips ProgressDialog because it is also an AlertDialog, and a loading spinner
        // would otherwise count as the new dialog. Passing null accepts the first alert shown.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != old
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The page the WebView loaded, checked against what the server serves there. */
    private String page(WebView web, String query, String expectedText) throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL must match exactly. The same URL is then fetched from the running server, and
        // the page's HTML is used as the failure message so a wrong page shows what came back.
        assertEquals(server.baseUrl() + "/chat/web_g5_one.php?" + query, url);
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains(expectedText));
            return html;
        }
    }

    private static void later(long ms) {
        // Moves the looper clock ahead by ms, which runs the delayed posts that fall due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void theMoreTabShowsMySummaryAndAttendanceIsRecorded() {
        Store.User me = member("Mina", "F", true);
        MainAc main = moreTab(me);
        TextView name = main.findViewById(R.id.txtName);
        // Waits for the name because the summary fills in after the profile reply. The age line is
        // the sex label, then " 25", then the age label, for this female member.
        idleUntil(() -> name.getText().toString().equals("Mina"));
        assertEquals(main.getString(R.string.str_womansung) + " 25" + main.getString(R.string.str_age),
                ((TextView) main.findViewById(R.id.txtAge)).getText().toString());
        // txtName2 stays hidden without a pending nickname. layPhone stays hidden without earned
        // coins; the gifticon test sets earned to 30 to show it.
        assertEquals(View.GONE, main.findViewById(R.id.txtName2).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layPhone).getVisibility());
        // Six hundred ms after the summary loads, a member who has not attended today gets the
        // plcheck prompt.
        later(600);
        AlertDialog due = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.plcheck), message(due));
        press(due, DialogInterface.BUTTON_POSITIVE);

        main.findViewById(R.id.lay_attend).performClick();
        AlertDialog done = newDialog(due);
        // The dialog before it is passed in so that the success dialog is told apart from the
        // prompt.
        assertTrue(message(done), message(done).startsWith("출석체크 완료!"));
        synchronized (server.store()) {
            assertEquals(Store.today(), me.attendDay);
            // The balance starts at 100, as the once-per-day test shows, so a check-in adds 2: 100
            // becomes 102.
            assertEquals(102, me.point);
        }
    }

    @Test
    public void aPendingNicknameShowsUnderMyName() {
        Store.User me = member("Mina", "F", true);
        // Set before the tab opens, so the profile reply carries the pending name that txtName2
        // then shows after the label.
        me.newName = "Mia";
        MainAc main = moreTab(me);
        TextView pending = main.findViewById(R.id.txtName2);
        idleUntil(() -> pending.getVisibility() == View.VISIBLE);
        assertEquals("Mina 승인대기 : Mia", ((TextView) main.findViewById(R.id.txtName)).getText() + " " + pending.getText());
    }

    @Test
    public void attendanceCountsOncePerDay() {
        Store.User me = member("Mina", "F", true);
        // Having already attended today means no prompt, an "already" dialog on click, and no
        // points added.
        me.attendDay = Store.today();
        MainAc main = moreTab(me);
        idleUntil(() -> ((TextView) main.findViewById(R.id.txtName)).getText().toString().equals("Mina"));
        later(600);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        main.findViewById(R.id.lay_attend).performClick();
        AlertDialog again = newDialog(null);
        assertTrue(message(again), message(again).startsWith("오늘은 이미"));
        synchronized (server.store()) {
            assertEquals(100, me.point);
        }
    }

    @Test
    public void aWithdrawnAccountGetsNoSummaryAndAttendanceFails() {
        Store.User me = member("Mina", "F", true);
        MainAc main = signedIn(me);
        synchronized (server.store()) {
            // The account is withdrawn after sign-in but before the tab loads. The summary
            // therefore stays empty, attendance shows str_error, and attendDay stays "".
            me.out = true;
        }
        main.findViewById(R.id.tab_4).performClick();
        idleUntil(() -> main.findViewById(R.id.lay_attend) != null);
        main.findViewById(R.id.lay_attend).performClick();
        AlertDialog failed = newDialog(null);
        assertEquals(main.getString(R.string.str_error), message(failed));
        assertEquals("", ((TextView) main.findViewById(R.id.txtName)).getText().toString());
        synchronized (server.store()) {
            assertEquals("", me.attendDay);
        }

        // With the server stopped, the failure happens at the network level and shows the
        // internet_nogood toast instead of a dialog.
        server.stop();
        main.findViewById(R.id.lay_attend).performClick();
        idleUntil(() -> main.getString(R.string.internet_nogood).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void noticesListPageByPageAndARowOpensItsPage() throws Exception {
        synchronized (server.store()) {
            JSONObject board = server.store().pages.getJSONObject("board").getJSONObject("notice");
            // Adds notices 3 to 25 next to the board's existing ones, giving 25 rows. The list
            // runs newest first, so "공지 25" is row 0 and the service-open notice is row 24.
            for (int k = 3; k <= 25; k++) {
                board.put("" + k, new JSONObject().put("subject", "공지 " + k).put("date", "2024-03-01").put("content", "<p>내용 " + k + "</p>"));
            }
        }
        MainAc main = moreTab(member("Mina", "F", true));
        Notice2Ac notices = click(main, R.id.lay_notice, Notice2Ac.class);
        assertEquals("notice", notices.boTable);
        ListView list = notices.findViewById(R.id.list);
        // The first page holds 20 rows. Selecting the last one, row 19, asks for the next page,
        // which brings the count to 25.
        idleUntil(() -> list.getAdapter().getCount() == 20);
        assertEquals("공지 25", list.getAdapter().getItem(0).toString());
        list.setSelection(19);
        idleUntil(() -> {
            // Each retry moves the clock 20 ms so that loads the scroll posts with a delay can
            // run.
            later(20);
            return list.getAdapter().getCount() == 25;
        });
        assertEquals("서비스 오픈 안내", list.getAdapter().getItem(24).toString());

        // Row 1 is notice 24, so its page is wr_id=24.
        shadowOf(list).performItemClick(1);
        Intent row = nextStarted();
        assertEquals(Notice2Web.class.getName(), row.getComponent().getClassName());
        Notice2Web web = open(row);
        page(web.webView, "bo_table=notice&wr_id=24", "내용 24");
    }

    @Test
    public void aNoticePushOpensThatNoticesPage() throws Exception {
        member("Mina", "F", true);
        consentGiven();
        // A notice push opens StartAc with the board and the notice sno. The first screen started
        // is opened so that it can go on to start the notice page for wr_id 2.
        open(new Intent(app(), StartAc.class).putExtra("gcmGubun", "notice").putExtra("gcmSno", "2"));
        open(nextStarted());
        Notice2Web web = open(nextStarted());
        page(web.webView, "bo_table=notice&wr_id=2", "출석체크 이벤트");
    }

    @Test
    public void theGuideAndTheThreeTermsPagesLoadFromTheServer() throws Exception {
        MainAc main = moreTab(member("Mina", "F", true));
        Web2Contents guide = click(main, R.id.layGuide, Web2Contents.class);
        assertEquals(main.getString(R.string.guide), ((TextView) guide.findViewById(R.id.txt_page_title)).getText().toString());
        // The guide is wr_id 4 on the terms board; the three terms tabs map to wr_id 1, 2 and 3.
        page(guide.webView, "bo_table=terms&wr_id=4", "이용 안내");

        Config2Ac config = settings(main);
        Terms2Ac terms = click(config, R.id.btnTerm, Terms2Ac.class);
        String[] titles = {"서비스 이용약관", "개인정보 처리방침", "위치정보 이용약관"};
        int[] tabs = {R.id.tab_0, R.id.tab_1, R.id.tab_2};
        for (int k = 0; k < 3; k++) {
            terms.findViewById(tabs[k]).performClick();
            // Idling lets the tab's click finish before the test checks the selection and the URL.
            // The same web1 view is reused for all three pages.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(terms.findViewById(tabs[k]).isSelected());
            page(terms.findViewById(R.id.web1), "bo_table=terms&wr_id=" + (k + 1), titles[k]);
        }
    }

    @Test
    public void theGuideAndTermsPagesLoadNoPlainHttpContentIntoSecurePages() {
        MainAc main = moreTab(member("Mina", "F", true));
        Web2Contents guide = click(main, R.id.layGuide, Web2Contents.class);
        // Both the guide and the terms WebViews must refuse plain-HTTP content inside secure
        // pages.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, guide.webView.getSettings().getMixedContentMode());
        Terms2Ac terms = click(settings(main), R.id.btnTerm, Terms2Ac.class);
        WebView page = terms.findViewById(R.id.web1);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
    }

    @Test
    public void aProfileRequestThatFailedIsMadeAgainOnTheNextResume() {
        member("Mina", "F", true);
        ActivityController<MainAc> main = launch(MainAc.class);
        // A null reply drops the profile answer, so the tab reports internet_nogood. Restoring the
        // reply and then pausing and resuming the screen must request the profile again.
        server.editReply("profile_get", reply -> null);
        main.get().findViewById(R.id.tab_4).performClick();
        idleUntil(() -> main.get().getString(R.string.internet_nogood).equals(ShadowToast.getTextOfLatestToast()));
        server.editReply("profile_get", reply -> reply);
        main.pause().resume();
        TextView name = main.get().findViewById(R.id.txtName);
        idleUntil(() -> name.getText().toString().equals("Mina"));
    }

    @Test
    public void theAttendanceNoticeIsNotShownOnAMainScreenLeftBeforeIt() {
        member("Mina", "F", true);
        ActivityController<MainAc> main = launch(MainAc.class);
        main.get().findViewById(R.id.tab_4).performClick();
        idleUntil(() -> main.get().findViewById(R.id.txtName) != null
                && ((TextView) main.get().findViewById(R.id.txtName)).getText().toString().equals("Mina"));
        // The screen is destroyed after the summary loads but before the 600 ms attendance prompt,
        // and no prompt may appear afterwards.
        main.pause().stop().destroy();
        later(600);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void settingsAreSavedOnTheServerAndOnTheDevice() {
        Store.User me = member("Mina", "F", true);
        MainAc main = moreTab(me);
        Config2Ac config = settings(main);
        CheckBox push = config.findViewById(R.id.tog_push), bell = config.findViewById(R.id.tog_bell);
        // Push starts checked. Turning it off also unchecks bell, and the server stores N for
        // push, bell and vib together with an 11-character hashKey.
        assertTrue(push.isChecked());
        push.performClick();
        idleUntil(() -> config.getString(R.string.config_ok).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bell.isChecked());
        synchronized (server.store()) {
            assertEquals("N,N,N", me.push + "," + me.bell + "," + me.vib);
            assertEquals(11, me.hashKey.length());
        }
        assertEquals("N", AppUtil.getPref(app(), "user_vib"));

        // The previous config_ok toast would still count as the latest one, so it is cleared to
        // make the next wait look for a fresh toast.
        ShadowToast.reset();
        bell.performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        synchronized (server.store()) {
            // Bell can be turned back on by itself while push stays off.
            assertEquals("N,Y", me.push + "," + me.bell);
        }
        assertEquals("Y", AppUtil.getPref(app(), "user_bell"));

        config.findViewById(R.id.togEnter).performClick();
        config.findViewById(R.id.togGps).performClick();
        // Enter and GPS are read right after the clicks without any wait, so they are stored on
        // the device at once.
        assertEquals("YY", AppUtil.getPref(app(), "user_enter") + AppUtil.getPref(app(), "user_gps"));

        // btnApp opens the store page for the app's package, and btnRight opens the app's system
        // settings page.
        config.findViewById(R.id.btnApp).performClick();
        assertEquals("market://details?id=kr.fendalia.chat", nextStarted().getDataString());
        config.findViewById(R.id.btnRight).performClick();
        Intent permissions = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, permissions.getAction());
        assertEquals("package:kr.fendalia.chat", permissions.getDataString());
    }

    @Test
    public void withNoReplyASettingStaysAsClickedButIsNotStored() {
        MainAc main = moreTab(member("Mina", "F", true));
        Config2Ac config = settings(main);
        // The server stops before the click. The box stays unchecked as clicked, but user_push
        // keeps its stored "Y".
        server.stop();
        CheckBox push = config.findViewById(R.id.tog_push);
        push.performClick();
        idleUntil(() -> config.getString(R.string.internet_nogood).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(push.isChecked());
        assertEquals("Y", AppUtil.getPref(app(), "user_push"));
    }

    @Test
    public void withdrawalClearsTheAccountAndLeavesTheMainScreen() {
        Store.User me = member("Mina", "F", true);
        MainAc main = moreTab(me);
        Config2Ac config = settings(main);
        config.findViewById(R.id.btnOut).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming sends the withdrawal. The goodbye dialog comes only after the server marks
        // the account out, and the user_sno preference is already cleared at that point.
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        AlertDialog bye = newDialog(confirm);
        assertEquals("탈퇴 처리되었습니다. 그동안 이용해 주셔서 감사합니다.", message(bye));
        synchronized (server.store()) {
            assertTrue(me.out);
        }
        assertEquals("", AppUtil.getPref(app(), "user_sno"));
        // Closing the goodbye dialog finishes both the settings screen and the main screen beneath
        // it.
        press(bye, DialogInterface.BUTTON_POSITIVE);
        assertTrue(config.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void withdrawalKeepsTheAccountWhenCancelledRefusedOrUnanswered() {
        Store.User me = member("Mina", "F", true);
        MainAc main = moreTab(me);
        Config2Ac config = settings(main);
        config.findViewById(R.id.btnOut).performClick();
        // Cancelling sends nothing, so the server still holds the very same user object.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertSame(me, server.user(me.sno));

        synchronized (server.store()) {
            // An account already out makes the server refuse, and its message is shown in a
            // dialog.
            me.out = true;
        }
        config.findViewById(R.id.btnOut).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        AlertDialog refused = newDialog(confirm);
        assertEquals("회원 정보가 없습니다.", message(refused));
        press(refused, DialogInterface.BUTTON_POSITIVE);

        // With no reply, the app only shows a toast: the screen stays and the member's sno is
        // still stored.
        server.stop();
        config.findViewById(R.id.btnOut).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> config.getString(R.string.internet_nogood).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(config.isFinishing());
        assertEquals(String.valueOf(me.sno), AppUtil.getPref(app(), "user_sno"));
    }

    @Test
    public void gifticonsOpenFromMoreAndFromCashOutForMembersWithEarnedCoins() throws Exception {
        Store.User me = member("Mina", "F", true);
        // Earned coins above zero show the gifticon row. The same gifticon page, wr_id=1, is
        // reached from that row and from the cash-out screen's btnGift.
        me.earned = 30;
        MainAc main = moreTab(me);
        idleUntil(() -> main.findViewById(R.id.layPhone).getVisibility() == View.VISIBLE);
        Gifticon2Ac gifticons = click(main, R.id.layPhone, Gifticon2Ac.class);
        page(gifticons.webView, "bo_table=gifticon&wr_id=1", "기프티콘 교환");

        Cash2Info cash = click(main, R.id.layPayBack, Cash2Info.class);
        gifticons = click(cash, R.id.btnGift, Gifticon2Ac.class);
        page(gifticons.webView, "bo_table=gifticon&wr_id=1", "기프티콘 교환");
    }

    @Test
    public void theOtherLinksOpenWhatTheCodeNames() {
        MainAc main = moreTab(member("Mina", "F", true));
        main.findViewById(R.id.layYouth).performClick();
        Intent youth = nextStarted();
        assertEquals(Intent.ACTION_VIEW, youth.getAction());
        // The youth row opens an external page through a VIEW intent.
        assertEquals("http://www.cyber1388.kr/", youth.getDataString());
        // For a member, the report row starts no screen: after idling, the start queue is empty.
        main.findViewById(R.id.laySingo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        main.findViewById(R.id.lay_center).performClick();
        Intent center = nextStarted();
        assertEquals(Chat2Ac.class.getName(), center.getComponent().getClassName());
        // The help-center row opens a chat whose INFO bundle carries the partner sno "88".
        assertEquals("88", center.getBundleExtra("INFO").getString("gcm_fuser_sno"));
        // Parallel arrays: each row here must start the screen at the same index.
        int[] rows = {R.id.layCash, R.id.layBlock, R.id.btnProfile};
        Class<?>[] screens = {Coin3Buy.class, Block2Ac.class, Profile2Ac.class};
        for (int k = 0; k < rows.length; k++) {
            main.findViewById(rows[k]).performClick();
            assertEquals(screens[k].getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void aGuestGetsTheJoinNoticeForMembersOnlyRows() {
        // No member is created, so the screen opens as a guest. Each members-only row must pop up
        // a new info_join dialog, which is told apart from the one before it, and no screen may
        // start.
        MainAc main = open(MainAc.class);
        main.findViewById(R.id.tab_4).performClick();
        idleUntil(() -> main.findViewById(R.id.laySingo) != null);
        for (int id : new int[] {R.id.lay_attend, R.id.lay_center, R.id.laySingo, R.id.layPhone, R.id.layConfig}) {
            AlertDialog old = ShadowAlertDialog.getLatestAlertDialog();
            main.findViewById(id).performClick();
            AlertDialog join = newDialog(old);
            assertEquals(main.getString(R.string.info_join), message(join));
            press(join, DialogInterface.BUTTON_POSITIVE);
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
