/*
 * Drives the main screen against the test server: the header buttons, the five tabs, the
 * double-back exit, each tab's banner, and the event popups and delayed prompt that follow
 * sign-in. Each test signs a member in, clicks views, then reads started intents in order with
 * nextStarted. It advances the main looper so that posted work and server replies run. The search
 * layout, the latest dialog and the latest toast are static state that later steps read, so the
 * order of steps inside a test matters.
 */
package kr.fendalia.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import app.chat.ui.BangFragment;
import app.chat.ui.ChatListFragment;
import app.chat.ui.MoreFragment;
import app.chat.ui.UserListFragment;

import java.time.Duration;

import kr.fendalia.chat.activi.Chat2Group;
import kr.fendalia.chat.activi.Coin3Buy;
import kr.fendalia.chat.activi.Event2Popup;
import kr.fendalia.chat.activi.Profile2Ac;
import kr.fendalia.chat.activi.TalkWriteNormal;
import kr.fendalia.chat.server.Store;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {
    /**
     * Only explicit intents have a component; an implicit one such as ACTION_VIEW returns null
     * here and the call throws, so this is used only for screen-to-screen starts.
     */
    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Opens a tab and waits for its first load, as a user looks at it before moving on. */
    private static Class<?> tab(MainAc main, int id) {
        // After the click, idle runs the posted work once. The wait then lasts until the most
        // recent dialog, the tab's loading dialog, is closed. A dialog must already have been
        // shown by then, because getLatestDialog returns null when there is none.
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Returns the class of the fragment now in ll_fragment, so callers can tell which content
        // a tab shows; tab_1 and tab_2 both give UserListFragment.
        return main.getFragmentManager().findFragmentById(R.id.ll_fragment).getClass();
    }

    @Test
    public void theHeaderButtonsAndTheFiveTabsOpenTheirScreensAndBackTwiceLeaves() throws Exception {
        MainAc main = signedIn(member("Mina", "F", true));
        // Kept from before the tab switches, because the same header view is checked again after
        // each one.
        View search = main.findViewById(R.id.imgSearch);
        // Each header button starts its own screen, and the starts are read back from the queue in
        // click order.
        main.findViewById(R.id.imgProfile).performClick();
        assertEquals(Profile2Ac.class.getName(), target(nextStarted()));
        main.findViewById(R.id.imgPoint).performClick();
        assertEquals(Coin3Buy.class.getName(), target(nextStarted()));
        main.findViewById(R.id.imgGroup).performClick();
        assertEquals(Chat2Group.class.getName(), target(nextStarted()));

        // Searching acts on the chat list that is shown at start: the first click shows
        // ChatListFragment's static searchLayout and the second hides it.
        search.performClick();
        assertEquals(View.VISIBLE, ChatListFragment.searchLayout.getVisibility());
        search.performClick();
        assertEquals(View.GONE, ChatListFragment.searchLayout.getVisibility());

        // The search button stays visible on tab_0 and tab_1 and is hidden on tab_2; the test does
        // not check it on tab_3 or tab_4.
        assertEquals(UserListFragment.class, tab(main, R.id.tab_1));
        assertEquals(View.VISIBLE, search.getVisibility());
        assertEquals(UserListFragment.class, tab(main, R.id.tab_2));
        assertEquals(View.GONE, search.getVisibility());
        assertEquals(BangFragment.class, tab(main, R.id.tab_3));
        assertEquals(MoreFragment.class, tab(main, R.id.tab_4));
        assertEquals(ChatListFragment.class, tab(main, R.id.tab_0));
        assertEquals(View.VISIBLE, search.getVisibility());

        // The first press only shows the info_kill toast. After more than two seconds of
        // wall-clock sleep the next press counts as a first press again, so the screen stays; the
        // third press comes soon after it and finishes.
        main.onBackPressed();
        assertEquals(main.getString(R.string.info_kill), ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** Waits for the open tab's banner (asked for 1 s after the tab shows), checks its colour and taps it. */
    private static Intent banner(MainAc main, String color) {
        // The banner gets its click listener only once its data has arrived, so the test waits for
        // the listener rather than for a fixed time.
        View ad = main.findViewById(R.id.layAD);
        idleUntil(ad::hasOnClickListeners);
        // The background must be a ColorDrawable, or the cast throws; its colour is compared with
        // the parsed hex value.
        assertEquals(Color.parseColor(color), ((ColorDrawable) ad.getBackground()).getColor());
        ad.performClick();
        // A banner can open a link or a screen, so the started intent is returned for the caller
        // to check.
        return nextStarted();
    }

    @Test
    public void theTalkUserAndMoreTabsShowTheirBannersAndATapOpensItsLink() {
        Store.User me = member("Mina", "F", true);
        MainAc main = signedIn(me);
        // The chat tab is already open after sign-in, so its banner is read without calling tab.
        Intent talk = banner(main, "#FFF4E5");
        assertEquals(Intent.ACTION_VIEW, talk.getAction());
        // The link is the event board page with usno set to the member's sno; for sno 5 it ends in
        // "&usno=5".
        assertEquals(server.baseUrl() + "/chat/web_g5_one.php?bo_table=event&wr_id=1&usno=" + me.sno, talk.getDataString());
        tab(main, R.id.tab_1);
        // The user tab's banner starts the coin screen instead of a web link.
        assertEquals(Coin3Buy.class.getName(), target(banner(main, "#EAF6FF")));
        tab(main, R.id.tab_4);
        assertEquals(server.baseUrl() + "/chat/web_g5_one.php?bo_table=notice&wr_id=2&usno=" + me.sno,
                banner(main, "#F3F0FF").getDataString());
    }

    @Test
    public void eventPopupsAndTheTodayTalkPromptShowUntilDismissed() throws Exception {
        Store.User me = member("Mina", "F", true);
        // The server thread reads the store at the same time, so it is changed under the store's
        // lock. Two events, sno 1 and 2, are added before sign-in.
        synchronized (server.store()) {
            server.store().pages.put("events", new JSONArray("[{\"sno\":\"1\"},{\"sno\":\"2\"}]"));
        }
        signedIn(me);
        // Sign-in starts two popups. The one opened here loads event 2, and the next one started
        // carries eventSno "1".
        Event2Popup popup = open(nextStarted());
        assertEquals("1", nextStarted().getStringExtra("eventSno"));
        assertEquals(server.baseUrl() + "/chat/web_g5_one.php?bo_table=event&wr_id=2", shadowOf(popup.webView).getLastLoadedUrl());
        // btnNever closes the popup. One second of looper time later the pltalk prompt appears,
        // and its positive button opens the talk writer.
        popup.findViewById(R.id.btnNever).performClick();
        assertTrue(popup.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(popup.getString(R.string.pltalk), shadowOf(prompt).getMessage().toString());
        press(prompt, DialogInterface.BUTTON_POSITIVE);
        assertEquals(TalkWriteNormal.class.getName(), target(nextStarted()));

        // On the second sign-in only event 1's popup starts, so event 2 stays hidden after
        // btnNever. Two seconds later nothing more has started, and the latest alert is still the
        // first prompt, so the prompt is not shown a second time.
        signedIn(me);
        Intent only = nextStarted();
        assertEquals(Event2Popup.class.getName(), target(only));
        assertEquals("1", only.getStringExtra("eventSno"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theTodayTalkPromptIsNotShownOnAMainScreenLeftWithinTheSecond() {
        member("Mina", "F", true);
        ActivityController<MainAc> main = launch(MainAc.class);
        // The screen is destroyed before its one-second delay runs out, so the delayed prompt must
        // not appear afterwards.
        main.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
