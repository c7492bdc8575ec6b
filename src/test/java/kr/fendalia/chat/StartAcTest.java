/*
 * Runs StartAc, the launch screen, against the fake server and checks where it sends the user
 * next: the consent screen, sign-up, the age check, or MainAc. It also checks what StartAc stores
 * on the way. Each test first sets the server-side account and the consent state, then opens
 * StartAc and reads the activity it starts. A refused start, an update prompt and a failed start
 * must leave no further activity started, which is checked through getNextStartedActivity
 * returning null.
 */
package kr.fendalia.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import app.util.AppUtil;

import kr.fendalia.chat.activi.AuthSMS;
import kr.fendalia.chat.activi.Permission2Check;
import kr.fendalia.chat.activi.Profile2Ac;
import kr.fendalia.chat.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartAcTest extends AppTestBase {
    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void launchRegistersTheDeviceStoresTheAccountAndOpensTheMainScreen() {
        Store.User me = member("Mina", "W", true);
        consentGiven();
        StartAc start = open(StartAc.class);
        Intent next = nextStarted();
        assertEquals(MainAc.class.getName(), target(next));
        assertTrue(start.isFinishing());
        assertEquals(String.valueOf(me.sno), AppUtil.getPref(app(), "user_sno"));
        assertEquals("Mina", AppUtil.getPref(app(), "user_name"));
        // A new member starts at 100 points on the server, and StartAc copies that balance into
        // the preferences.
        assertEquals(100, AppUtil.getInt(app(), "user_point"));
        assertEquals(server.baseUrl(), AppUtil.getServerUrl(app(), "chat"));
        // The device registered at the server during this start must belong to me.
        assertEquals(Integer.valueOf(me.sno), Integer.valueOf(server.store().devices.values().iterator().next().userSno));
    }

    @Test
    public void routesToConsentThenSignUpThenAgeCheck() {
        // Each step opens StartAc afresh with one more piece of state in place. nextStarted()
        // takes each started screen, so the next check sees only the new launch.
        open(StartAc.class);
        assertEquals(Permission2Check.class.getName(), target(nextStarted()));

        consentGiven();
        open(StartAc.class);
        assertEquals(Profile2Ac.class.getName(), target(nextStarted()));

        member("Jun", "M", false);
        open(StartAc.class);
        assertEquals(AuthSMS.class.getName(), target(nextStarted()));
        // The age flag is stored as "N" before StartAc routes to AuthSMS.
        assertEquals("N", AppUtil.getPref(app(), "user_auth_age"));
    }

    @Test
    public void aRefusedStartShowsTheServersMessageAndCloses() {
        member("Mina", "W", true).status = "B";
        consentGiven();
        StartAc start = open(StartAc.class);
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows the text the server sent for the blocked account.
        assertEquals("이용이 제한된 계정입니다.", shadowOf(dialog).getMessage().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(start.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aNewerVersionPromptsForTheUpdate() {
        member("Mina", "W", true);
        consentGiven();
        // The server reports a newer version than the installed one, so StartAc prompts before
        // going on.
        server.setVersion(2);
        StartAc start = open(StartAc.class);
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=kr.fendalia.chat", market.getDataString());
        assertTrue(start.isFinishing());

        StartAc again = open(StartAc.class);
        // The test waits for a showing dialog because the latest one may still be the first
        // prompt, which is already dismissed.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The negative button closes StartAc without starting anything.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(again.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void withNoReplyOnlyAToastShows() {
        consentGiven();
        server.stop();
        StartAc start = open(StartAc.class);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(start.getString(R.string.internet_nogood), ShadowToast.getTextOfLatestToast());
        // With no reply, StartAc shows only the toast, stays open and starts nothing.
        assertTrue(!start.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
