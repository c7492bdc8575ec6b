/*
 * Covers the coin purchase and coin history screens against the local test server. A member starts
 * with a balance of 100. A scripted Play purchase is placed in BillingClientImpl.testPurchase
 * before each tap, so each run checks crediting, cancellation, pending states and token reuse. The
 * history tests fill the store directly and then check that the list pages 20 rows at a time. One
 * test also checks that a refresh racing a page load does not list the first page twice.
 */
package kr.fendalia.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;

import app.chat.ui.PointListFragment;
import app.model.PointHistoryItem;

import kr.fendalia.chat.activi.Coin3Buy;
import kr.fendalia.chat.activi.Point2Ac;
import kr.fendalia.chat.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CoinBuyTest extends AppTestBase {
    /**
     * Registers an account of type "com.google" with Robolectric's AccountManager. The purchase
     * screen only opens when such an account exists, as the last test shows by skipping this call.
     */
    private static void googleAccount() {
        shadowOf(AccountManager.get(app())).addAccount(new Account("me@gmail.com", "com.google"));
    }

    /**
     * Returns "" instead of null when no dialog has been shown yet. That lets idleUntil conditions
     * call equals on the result before any dialog exists.
     */
    private static String title() {
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        return latest == null ? "" : String.valueOf(shadowOf(latest).getTitle());
    }

    /** Coin3Buy opened from the header coin button, with its balance and Play prices loaded. */
    private Coin3Buy buyScreen(Store.User me) {
        MainAc main = signedIn(me);
        main.findViewById(R.id.imgPoint).performClick();
        Coin3Buy buy = open(nextStarted());
        // Waits for both the balance text and the Play price details at products index 5. Tapping
        // a box before prices arrive would test a half-loaded screen.
        idleUntil(() -> buy.pointText.getText().length() > 0 && buy.products.get(5).skuDetails != null);
        return buy;
    }

    /**
     * Builds a Purchase from a JSON body holding product code, token and state, with a fixed
     * signature. A fixed orderId is enough because the server matches on the token, as the
     * reused-token case shows.
     */
    private static Purchase purchase(String code, String token, int state) throws Exception {
        return new Purchase("{\"productId\":\"" + code + "\",\"orderId\":\"GPA.1\",\"purchaseToken\":\"" + token
                + "\",\"purchaseState\":" + state + "}", "sig");
    }

    /** Taps a product box and lets the Play purchase screen (the stand-in) close. */
    private static void buy(Coin3Buy buy, int box) {
        buy.findViewById(box).performClick();
        Intent play = nextStarted();
        // Confirms the tap launched the billing proxy activity; opening it lets the billing flow
        // finish.
        assertEquals(ProxyBillingActivity.class.getName(), play.getComponent().getClassName());
        open(play);
    }

    @Test
    public void boughtCoinsAreVerifiedCreditedAndClosesTheScreen() throws Exception {
        // Trace of the credited case: box buy4500 sells product e4 for 150 coins, so the balance
        // goes from 100 to 250. The single stored order ends with status "P" and money 4500.
        Store.User me = member("Mina", "F", true);
        googleAccount();
        Coin3Buy buy = buyScreen(me);
        assertEquals("100", buy.pointText.getText().toString());
        assertEquals("구매한 코인은 쪽지, 선물, 코인채팅에 사용됩니다.", buy.noticeText.getText().toString());

        BillingClientImpl.testPurchase = purchase("e4", "tok-1", 1);
        buy(buy, R.id.buy4500);
        idleUntil(() -> title().equals(buy.getString(R.string.pay_ok)));
        AlertDialog ok = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("150코인이 충전되었습니다.", shadowOf(ok).getMessage().toString());
        // The success dialog's positive button is what closes the screen.
        press(ok, DialogInterface.BUTTON_POSITIVE);
        assertTrue(buy.isFinishing());
        assertEquals(250, me.point);
        Store.Order order = server.store().orders.values().iterator().next();
        assertEquals("P", order.status);
        assertEquals(4500, order.money);
    }

    @Test
    public void unpaidAndPendingPurchasesCreditNothingAndAReusedTokenIsRefused() throws Exception {
        Store.User me = member("Mina", "F", true);
        googleAccount();
        Coin3Buy buy = buyScreen(me);
        // No purchase is set before this first tap, and the flow ends as a user cancellation. The
        // balance stays 100 and the order is marked "R".
        buy(buy, R.id.buy3000);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("사용자에 의해 결제가 취소 되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(100, me.point);
        assertEquals("R", server.store().orders.values().iterator().next().status);

        // A purchase with state 4 brings up the informational dialog instead of a credit, so the
        // balance is still 100.
        BillingClientImpl.testPurchase = purchase("e1", "tok-0", 4);
        buy(buy, R.id.buy3000);
        idleUntil(() -> title().equals(buy.getString(R.string.infor)));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("구매가 즉시 승인되지 못하고"));
        assertEquals(100, me.point);

        BillingClientImpl.testPurchase = purchase("e1", "tok-1", 1);
        buy(buy, R.id.buy3000);
        // Product e1 adds 60 coins: 100 + 60 = 160.
        idleUntil(() -> me.point == 160);
        // Same token tok-1 again. The server refuses it as already processed, and the balance
        // stays 160.
        BillingClientImpl.testPurchase = purchase("e1", "tok-1", 1);
        buy(buy, R.id.buy3000);
        idleUntil(() -> title().equals(buy.getString(R.string.pay_fail)));
        assertEquals("이미 처리된 결제입니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(160, me.point);
    }

    @Test
    public void coinHistoryPagesMyGainsAndSpendings() {
        Store.User other = member("Jun", "M", true);
        Store.User me = member("Mina", "F", true);
        // The store is shared with the server thread, so test data is written under its lock. The
        // row for the other user must not show up in my history: 21 rows are expected, not 22.
        synchronized (server.store()) {
            server.store().addPoint(other, 5, "not mine", me.sno);
            // Even k adds k coins and odd k spends k. Row 21 is therefore -21 and row 20 is +20,
            // which gives one spent and one gained row at the top.
            for (int k = 1; k <= 21; k++) server.store().addPoint(me, k % 2 == 0 ? k : -k, "row " + k, other.sno);
        }
        Coin3Buy buy = buyScreen(me);
        buy.findViewById(R.id.btnRight).performClick();
        Point2Ac history = open(nextStarted());
        ListView list = history.findViewById(R.id.list);
        // The first page holds 20 rows, newest first.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
        TextView balance = history.findViewById(R.id.txtPoint);
        assertEquals(String.valueOf(me.point), balance.getText().toString());
        PointHistoryItem newest = (PointHistoryItem) list.getAdapter().getItem(0);
        assertEquals("row 21", newest.memo);
        assertEquals(-21, newest.point);
        assertEquals("Jun", newest.userName);
        TextView spent = list.getAdapter().getView(0, null, list).findViewById(R.id.txtPoint);
        TextView gained = list.getAdapter().getView(1, null, list).findViewById(R.id.txtPoint);
        assertEquals("-21", spent.getText().toString());
        // Spendings use the woman colour and gains the man colour.
        assertEquals(history.getColor(R.color.color_woman), spent.getCurrentTextColor());
        assertEquals(history.getColor(R.color.color_man), gained.getCurrentTextColor());
        // Scrolling to the last row of page 1 loads page 2, which holds the one remaining row, row
        // 1.
        list.setSelection(19);
        idleUntil(() -> list.getAdapter().getCount() == 21);
        assertEquals("row 1", ((PointHistoryItem) list.getAdapter().getItem(20)).memo);
    }

    @Test
    public void aRefreshWhileAPageLoadsListsTheFirstPageOnce() throws Exception {
        Store.User me = member("Mina", "F", true);
        synchronized (server.store()) {
            // Exactly 21 rows, so a second page exists and has one row.
            for (int k = 1; k <= 21; k++) server.store().addPoint(me, k, "row " + k, me.sno);
        }
        signedIn(me);
        Point2Ac history = open(Point2Ac.class);
        ListView list = history.findViewById(R.id.list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
        PointListFragment f = (PointListFragment) history.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // As the scroll listener does; page 2 has its reply, not yet shown, when the user pulls to refresh.
        f.isLoading = true;
        // get() blocks until the background part of the page-2 load ends. Its result is still
        // queued for the main thread when onRefresh runs.
        f.new PointLoadTask().execute().get();
        f.onRefresh();
        idleUntil(() -> !f.isLoading && tasksDone());
        idleUntil(() -> true); // what the last load posted runs
        // Only the refreshed first page remains: 20 rows with the newest on top.
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("row 21", ((PointHistoryItem) list.getAdapter().getItem(0)).memo);
    }

    @Test
    public void withoutAGoogleAccountThePurchaseScreenIsNotOpened() {
        signedIn(member("Mina", "F", true));
        Point2Ac history = open(Point2Ac.class);
        idleUntil(() -> ((ListView) history.findViewById(R.id.list)).getAdapter() != null);
        // With no Google account registered, the bill button shows the info_google message and
        // starts no activity.
        history.findViewById(R.id.btnBill).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(history.getString(R.string.info_google), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
