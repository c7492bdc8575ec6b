/*
 * Robolectric tests of cashing out coins. The path runs from the More tab through Cash2Info's
 * terms to the CashForm2Jumin request form, then to the SMS step on CashForm2KoreaSms. Each test
 * seeds an age-checked member holding 6,000 coins, 5,000 of them earned. It checks the app's texts
 * and dialogs against the store's cash requests, bank records and the member's balances. The
 * helpers keep the order the screens need: form waits for the balance and bank list before submit
 * picks spinner positions, and sms waits until the code was sent before confirming its dialog.
 */
package kr.fendalia.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import kr.fendalia.chat.activi.Cash2Info;
import kr.fendalia.chat.activi.CashForm2Jumin;
import kr.fendalia.chat.activi.CashForm2KoreaSms;
import kr.fendalia.chat.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CashOutTest extends AppTestBase {
    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    private static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A member who earned 5,000 of the 6,000 coins they hold, and has checked in today. */
    private Store.User earner() {
        Store.User me = member("Mina", "F", true);
        // member has already put this same object into the store, so the server reads these values
        // as set here.
        me.point = 6000;
        me.earned = 5000;
        // Else the More tab's delayed attendance notice may show over the cash-out dialogs.
        me.attendDay = Store.today();
        return me;
    }

    /** The cash-out form, opened from the More tab through Cash2Info once its terms are agreed. */
    private CashForm2Jumin form(Store.User me) {
        MainAc main = signedIn(me);
        main.findViewById(R.id.tab_4).performClick();
        // The row is not there straight after the tab click, so the test waits for it to appear.
        idleUntil(() -> main.findViewById(R.id.layPayBack) != null);
        main.findViewById(R.id.layPayBack).performClick();
        Cash2Info info = open(nextStarted());
        TextView intro = info.findViewById(R.id.txtInfo);
        // An empty intro text means its load is still pending.
        idleUntil(() -> intro.getText().length() > 0);
        assertTrue(intro.getText().toString().startsWith("선물이나 코인채팅으로 받은 코인을"));
        ((CheckBox) info.findViewById(R.id.tog_never)).setChecked(true);
        info.findViewById(R.id.btnSave).performClick();
        CashForm2Jumin form = open(nextStarted());
        // A positive total and more than one bank entry mean both loads have finished before
        // submit picks spinner positions.
        idleUntil(() -> form.totalPoint > 0 && form.bankAdapter.getCount() > 1);
        return form;
    }

    /** Chooses an amount and, with no account on file, fills the bank form; then taps the request button. */
    private static void submit(CashForm2Jumin form, int amount) {
        ((Spinner) form.findViewById(R.id.spnMoney)).setSelection(amount);
        // With an account on file, the bank fields are left untouched.
        if (form.registeredBank.isEmpty()) {
            ((Spinner) form.findViewById(R.id.spnBank)).setSelection(2);
            set(form, R.id.edtAccount, "110-123-456789");
            set(form, R.id.edtOwner, "김미나");
            set(form, R.id.edtBirth1, "990101");
            set(form, R.id.edtBirth2, "2");
            set(form, R.id.edtAddress, "서울시 중구");
        }
        // Idling lets the spinner selection listeners run, so the fee text and the chosen bank are
        // set before the request button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.btnCall).performClick();
    }

    /** The SMS step with a code requested for the phone. */
    private static CashForm2KoreaSms sms(Intent intent) {
        CashForm2KoreaSms sms = open(intent);
        set(sms, R.id.edtCall, "010-1234-5678");
        sms.findViewById(R.id.btnCall).performClick();
        // authSent turns true once the code request has been answered, and at that point the
        // dialog to confirm is the latest one.
        idleUntil(() -> sms.authSent);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        return sms;
    }

    @Test
    public void earnedCoinsAreCashedOutAfterTheSmsCheck() {
        Store.User me = earner();
        CashForm2Jumin form = form(me);
        assertEquals("5,000", ((TextView) form.findViewById(R.id.txtPoint)).getText().toString());
        assertEquals("6,000", ((TextView) form.findViewById(R.id.txtPoint2)).getText().toString());
        submit(form, 1);
        // The three figures add up to 30,000, the gross amount for spinner position 1; the 990 fee
        // is 3.3% of it.
        assertEquals("28,510원\n(수수료 990원, 송금비 500원 제외)", ((TextView) form.findViewById(R.id.txtFee)).getText().toString());
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Confirming sends the request, and the wait ends when the completion dialog's title
        // appears.
        idleUntil(() -> shadowOf(dialog()).getTitle().toString().equals(form.getString(R.string.str_complete)));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        Intent next = nextStarted();
        assertTrue(form.isFinishing());
        // This test has made only one request, so the first value in the map is that request.
        Store.CashRequest request = server.store().cashRequests.values().iterator().next();
        assertEquals(String.valueOf(request.sno), next.getStringExtra("cash_sno"));
        assertEquals("W", request.status);
        assertEquals("신한은행", request.bank);

        CashForm2KoreaSms sms = sms(next);
        set(sms, R.id.edtAuth, server.lastSmsCode("01012345678"));
        sms.findViewById(R.id.btnAuth).performClick();
        idleUntil(() -> shadowOf(dialog()).getTitle().toString().equals(sms.getString(R.string.str_cash_ok)));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Two dialogs follow the success; pressing the negative button on the second finishes the
        // screen.
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(sms.isFinishing());
        assertEquals("R", request.status);
        // Position 1 costs 3,000 coins, taken from both balances: point goes from 6,000 to 3,000
        // and earned from 5,000 to 2,000.
        assertEquals(3000, me.point);
        assertEquals(2000, me.earned);

        Cash2Info info = open(Cash2Info.class);
        ListView history = info.findViewById(R.id.list);
        // The history list fills after a load, so the wait is for an adapter holding exactly this
        // one request.
        idleUntil(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1);
        assertEquals("28,510원", ((TextView) history.getAdapter().getView(0, null, history).findViewById(R.id.txtPoint)).getText().toString());
    }

    @Test
    public void anAmountOverTheBalanceIsRefusedAndTheAccountCanBeRemoved() {
        Store.User me = earner();
        synchronized (server.store()) {
            // An account on file makes the form show the cancel area, and submit then skips the
            // bank fields.
            server.store().banks.put(me.sno, new String[] {"국민은행", "123", "김미나"});
        }
        CashForm2Jumin form = form(me);
        assertEquals(View.VISIBLE, form.findViewById(R.id.layCancel).getVisibility());
        // Position 3 asks for more than this member may cash out, so the form refuses it and no
        // request reaches the store.
        submit(form, 3);
        assertEquals(form.getString(R.string.str_money_over), message());
        assertTrue(server.store().cashRequests.isEmpty());

        form.findViewById(R.id.btnCancel).performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> "등록된 계좌를 삭제했습니다.".equals(message()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Once the account is deleted, the form shows the bank entry layout again.
        idleUntil(() -> form.findViewById(R.id.layId).getVisibility() == View.VISIBLE);
        assertNull(server.store().banks.get(me.sno));
    }

    @Test
    public void aWrongSmsCodeLeavesTheRequestOpen() {
        Store.User me = earner();
        Store.CashRequest c = new Store.CashRequest();
        synchronized (server.store()) {
            // A request written straight into the store lets the test begin at the SMS step
            // without the form.
            c.sno = server.store().next("cash");
            c.user = me.sno;
            c.point = 3000;
            server.store().cashRequests.put(c.sno, c);
        }
        signedIn(me);
        CashForm2KoreaSms sms = sms(new Intent(app(), CashForm2KoreaSms.class).putExtra("cash_sno", "" + c.sno));
        String code = server.lastSmsCode("01012345678");
        set(sms, R.id.edtAuth, code.equals("0000") ? "1111" : "0000");
        // The code typed is 0000 or 1111, whichever differs from the one sent.
        sms.findViewById(R.id.btnAuth).performClick();
        idleUntil(() -> shadowOf(dialog()).getTitle().toString().equals(sms.getString(R.string.str_cash_fail)));
        assertEquals("인증번호가 일치하지 않습니다.", message());
        assertEquals("W", c.status);
        // A wrong code changes neither the request status nor the 6,000 balance, and the screen
        // stays open.
        assertEquals(6000, me.point);
        assertTrue(!sms.isFinishing());
    }

    @Test
    public void aRefreshListsTheHistoryRowsBeforeAMalformedOne() {
        Store.User me = earner();
        synchronized (server.store()) {
            for (int k = 0; k < 2; k++) {
                Store.CashRequest c = new Store.CashRequest();
                c.sno = server.store().next("cash");
                c.user = me.sno;
                c.point = 3000;
                c.status = "R";
                server.store().cashRequests.put(c.sno, c);
            }
        }
        server.editReply("cash_intro", reply -> {
            // Only the second history row loses user_name.
            reply.optJSONArray("data_list").optJSONObject(1).remove("user_name");
            return reply;
        });
        signedIn(me);
        Cash2Info info = open(Cash2Info.class);
        // onRefresh is called only after the first load has shown the info layout, so the count
        // that follows tests the reload.
        idleUntil(() -> info.infoLayout.getVisibility() == View.VISIBLE);
        info.onRefresh();
        idleUntil(() -> !info.progressDialog.isShowing());
        // One laid-out row: the row before the malformed one is listed, and nothing after it.
        assertEquals(1, ((ListView) info.findViewById(R.id.list)).getChildCount());
    }

    @Test
    public void aReloadListsEachBankOnce() {
        signedIn(earner());
        ActivityController<CashForm2Jumin> controller = start(CashForm2Jumin.class, new Intent(app(), CashForm2Jumin.class));
        CashForm2Jumin form = controller.get();
        idleUntil(() -> form.bankAdapter.getCount() > 1);
        int banks = form.bankAdapter.getCount();
        // Pause and resume trigger a second bank load, which must not add the banks again.
        controller.pause().resume();
        idleUntil(() -> !form.progressDialog.isShowing());
        assertEquals(banks, form.bankAdapter.getCount());
    }

    @Test
    public void aSexTapStandsWhenTheLoadBroughtNone() {
        // The form's load reply lacks user_sex, so no sex comes preselected.
        withoutField("cash_korea_info", "user_sex");
        signedIn(earner());
        CashForm2Jumin form = open(CashForm2Jumin.class);
        idleUntil(() -> form.totalPoint > 0);
        // The tap must still hold when no value was loaded to restore.
        form.femaleRadio.performClick();
        assertTrue(form.femaleRadio.isChecked());
    }
}
