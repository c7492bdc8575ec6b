/*
 * Robolectric tests of AuthSMS, the screen StartAc opens for a member whose age check has not
 * passed. They type a number, request a code, and read back the code ChatServer recorded for that
 * number. Each dialog the screen raises is followed in turn through dialogAfter, while the widgets
 * and the server's authAge flag are checked. One test feeds an SMS_RETRIEVED broadcast so that the
 * path through SMS2Receiver into the screen is covered.
 */
package kr.fendalia.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.util.AppUtil;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.time.Duration;

import kr.fendalia.chat.activi.AuthSMS;
import kr.fendalia.chat.server.Store;
import kr.fendalia.chat.tool.SMS2Receiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AuthSmsTest extends AppTestBase {
    /** The next dialog after {@code before}, showing this message. */
    private static AlertDialog dialogAfter(AlertDialog before, String message) {
        // The wait is for a different latest dialog, not for a message, so each step passes the
        // dialog it expects to be replaced; null serves for the first.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The age-check screen StartAc routes a member to who has not passed it yet. */
    private AuthSMS ageCheck() {
        consentGiven();
        open(StartAc.class);
        return open(nextStarted());
    }

    @Test
    public void theCodeSentBySmsPassesTheAgeCheckAndOpensTheMainScreen() {
        Store.User me = member("Jun", "M", false);
        AuthSMS sms = ageCheck();
        sms.phoneEdit.setText("010-1234-5678");
        sms.callButton.performClick();
        AlertDialog sent = dialogAfter(null, "인증번호를 발송했습니다. 문자로 받은 번호를 입력해 주세요.");
        assertEquals(View.GONE, sms.authLayout.getVisibility());
        // The GONE check before this press and the VISIBLE check after it show that the code area
        // opens only once the sent dialog is confirmed.
        press(sent, DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, sms.authLayout.getVisibility());
        assertFalse(sms.phoneEdit.isEnabled());
        // The number was typed with hyphens but is looked up as digits only, as the server
        // recorded it.
        String code = server.lastSmsCode("01012345678");

        // Choosing between 0000 and 1111 gives a code that differs from the sent one, whatever
        // that code is.
        sms.authEdit.setText("0000".equals(code) ? "1111" : "0000");
        sms.authButton.performClick();
        AlertDialog refused = dialogAfter(sent, "인증번호가 일치하지 않습니다.");
        press(refused, DialogInterface.BUTTON_POSITIVE);
        assertEquals("N", server.user(me.sno).authAge);

        // The SMS retriever delivers the SMS the server sent.
        app().sendBroadcast(new Intent("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
                .putExtra(SMS2Receiver.EXTRA_SMS_MESSAGE, server.lastSms("01012345678", 2)));
        // The system broadcast reaches SMS2Receiver, which relays the text locally. The wait ends
        // once the screen has put the code taken from that text into authEdit.
        idleUntil(() -> code.equals(sms.authEdit.getText().toString()));
        sms.authButton.performClick();
        AlertDialog passed = dialogAfter(refused, "본인 인증이 완료되었습니다.");
        // A pass is kept in two places, the local preference and the server's user record, and
        // both are checked.
        assertEquals("Y", AppUtil.getPref(app(), "user_auth_age"));
        assertEquals("Y", server.user(me.sno).authAge);
        press(passed, DialogInterface.BUTTON_POSITIVE);
        assertEquals(MainAc.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(sms.isFinishing());
    }

    @Test
    public void aVerifyReplyWithoutItsResultIsNotAPass() {
        member("Jun", "M", false);
        AuthSMS sms = ageCheck();
        sms.phoneEdit.setText("01012345678");
        sms.callButton.performClick();
        AlertDialog sent = dialogAfter(null, "인증번호를 발송했습니다. 문자로 받은 번호를 입력해 주세요.");
        press(sent, DialogInterface.BUTTON_POSITIVE);
        // The field is removed only after the send step, so the code request still got a full
        // reply.
        withoutField("auth_sms_auth", "success");
        sms.authEdit.setText("0000".equals(server.lastSmsCode("01012345678")) ? "1111" : "0000");
        sms.authButton.performClick();
        // Either a new dialog or a toast ends the wait, and the assertions then show which one the
        // screen chose.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != sent || ShadowToast.getTextOfLatestToast() != null);
        assertEquals("N", AppUtil.getPref(app(), "user_auth_age"));
        assertEquals(sms.getString(R.string.internet_nogood), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClosedScreenNoLongerTakesTheSms() {
        member("Jun", "M", false);
        ActivityController<AuthSMS> screen = launch(AuthSMS.class);
        // A pause and resume run before close, so the check also covers a screen that has passed
        // through resume more than once.
        screen.pause().resume();
        screen.close();
        // LocalBroadcastManager.sendBroadcast returns false when no receiver matches the action,
        // which shows nothing is still registered for "SMS".
        assertFalse(LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("SMS")));
    }

    @Test
    public void anEmptyOrWrongNumberOrNoReplyIsRefusedAndTheCodeWaitsForASendWithinTheCountdown() {
        member("Jun", "M", false);
        AuthSMS sms = ageCheck();
        // This first press has an empty phone field.
        sms.callButton.performClick();
        AlertDialog empty = dialogAfter(null, sms.getString(R.string.str_real_phone));
        press(empty, DialogInterface.BUTTON_POSITIVE);
        assertTrue(sms.phoneEdit.isFocused());

        sms.phoneEdit.setText("0101");
        sms.callButton.performClick();
        AlertDialog wrong = dialogAfter(empty, "휴대폰 번호를 정확히 입력해 주세요.");
        assertEquals(View.GONE, sms.authLayout.getVisibility());
        sms.authEdit.setText("1234");
        // Four digits are typed while no code has been sent, and the button stays disabled.
        assertFalse(sms.authButton.isEnabled());

        sms.phoneEdit.setText("01012345678");
        sms.callButton.performClick();
        press(dialogAfter(wrong, "인증번호를 발송했습니다. 문자로 받은 번호를 입력해 주세요."), DialogInterface.BUTTON_POSITIVE);
        sms.authEdit.setText("123");
        // The button enables only at four digits: 123 leaves it off and 1234 turns it on.
        assertFalse(sms.authButton.isEnabled());
        sms.authEdit.setText("1234");
        assertTrue(sms.authButton.isEnabled());
        // idleFor moves the looper's clock. After 60 seconds the timer shows one minute left, so
        // the countdown began at two minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(sms.getString(R.string.str_period) + "\n1분 00초", sms.timerText.getText().toString());
        // Another 62 seconds makes 122 in all, past the two minutes, so the screen closes the code
        // area and reopens number entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
        assertEquals(View.GONE, sms.authLayout.getVisibility());
        assertTrue(sms.phoneEdit.isEnabled());
        assertEquals(View.VISIBLE, sms.callButton.getVisibility());

        // With the server down the send request fails; the screen shows the network toast and
        // keeps the code area hidden.
        server.stop();
        sms.callButton.performClick();
        idleUntil(() -> sms.getString(R.string.internet_nogood).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, sms.authLayout.getVisibility());
    }
}
