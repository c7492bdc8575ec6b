/*
 * Drives the talk writing screens against the test server. Each test seeds the server store with
 * earlier posts, phrases or album photos through the synchronized helpers, then signs in and opens
 * a writer. It fills the writer in and submits, then checks the toast or alert and what the store
 * now holds. Covered are the two-page writer, the normal and coin phrase writers and the two
 * single-screen writers, along with length limits, the phrase count limit, a barred account, a
 * refused photo, replies missing their message, a failed list load and a stopped server. Every
 * photo choice goes through pick, which answers the album screen's request with a result.
 */
package kr.fendalia.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import app.model.UserItem;

import kr.fendalia.chat.activi.Consul2Write;
import kr.fendalia.chat.activi.Photo2Manager;
import kr.fendalia.chat.activi.Talk2Write;
import kr.fendalia.chat.activi.TalkWrite2Multi;
import kr.fendalia.chat.activi.TalkWriteCoin;
import kr.fendalia.chat.activi.TalkWriteNormal;
import kr.fendalia.chat.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TalkWriteTest extends AppTestBase {
    /**
     * Photo slot buttons in slot order; clicking EDITS[k] and then picking a photo is expected to
     * fill key index k, as the five-photo coin test checks with assertArrayEquals.
     */
    private static final int[] EDITS = {R.id.btnEdit, R.id.btnEdit2, R.id.btnEdit3, R.id.btnEdit4, R.id.btnEdit5};

    /** An approved album photo of {@code u}; returns its key. */
    private String photo(Store.User u) {
        // Direct store writes hold the store's monitor here, as every direct store edit in these
        // tests does.
        synchronized (server.store()) {
            Store.Photo p = new Store.Photo();
            // next("photo") hands out the serial, and the key joins owner and serial, so user 3
            // with photo 7 gets photo/3/7.jpg.
            p.sno = server.store().next("photo");
            p.user = u.sno;
            p.key = "photo/" + u.sno + "/" + p.sno + ".jpg";
            // No approval field is set; being in photos is all that puts the key in the album,
            // which is why clearing photos later makes the server refuse the same key.
            server.store().photos.put(p.sno, p);
            return p.key;
        }
    }

    /** A post {@code u} wrote before (coin 0 = normal). */
    private Store.Talk talk(Store.User u, int coin, String memo) {
        synchronized (server.store()) {
            Store.Talk t = new Store.Talk();
            // A coin of 0 gives a normal post, and any other value gives a coin post at that
            // price, which is how talkOf(sno, true) or talkOf(sno, false) later tells them apart.
            t.sno = server.store().next("talk");
            t.user = u.sno;
            t.coin = coin;
            t.memo = memo;
            t.udate = Store.now();
            server.store().talks.put(t.sno, t);
            return t;
        }
    }

    /** A phrase {@code u} submitted before, approved ("Y") or not. */
    private Store.Phrase phrase(Store.User u, String memo, String ok) {
        synchronized (server.store()) {
            Store.Phrase p = new Store.Phrase();
            // ok is kept as given, so "N" seeds a phrase still waiting for approval, which the
            // writer lists but disables.
            p.sno = server.store().next("phrase");
            p.user = u.sno;
            p.memo = memo;
            p.ok = ok;
            server.store().phrases.put(p.sno, p);
            return p;
        }
    }

    /** Picks a photo in the album the screen opened, as Photo2Manager answers. */
    private static void pick(Activity screen, String key) {
        // The slot click must already have started the album screen; its intent is taken from the
        // started queue and its target checked before answering.
        Intent asked = nextStarted();
        assertEquals(Photo2Manager.class.getName(), asked.getComponent().getClassName());
        // The result carries the photo key under photo_image and an image address under photo_url;
        // only the key is checked in the store afterwards.
        Intent data = new Intent().putExtra("photo_image", key).putExtra("photo_url", "http://127.0.0.1/x.jpg");
        // Delivers the result to the waiting screen as if the album had returned RESULT_OK.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, data);
    }

    /** Opens the writer through the tab-0 write button. */
    private static <T extends Activity> T writer(MainAc main) {
        // tab99 is the write button; T is inferred from the caller's assignment, so each test
        // names the writer class it expects that click to start.
        main.findViewById(R.id.tab99).performClick();
        return open(nextStarted());
    }

    private static View page(TalkWrite2Multi w, int n) {
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>; page 0 is
        // the normal form and page 1 the coin form, so a page's view is reachable without swiping.
        return w.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + n).getView();
    }

    private static String text(View v, int id) {
        return ((EditText) v.findViewById(id)).getText().toString();
    }

    /** The message of the alert the screen shows next. */
    private static String alert() {
        // Waits until the newest alert exists and is showing, so a message raised after a server
        // reply is read only once it is up.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void confirm() {
        // Presses the positive button of the newest alert, which is how the tests answer both
        // notices and delete confirmations.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void multiWriterLoadsMyPostAndStoresItWithAPhotoThenTheBoardShowsIt() {
        // Talk mode N is set before sign-in in every test that reaches TalkWrite2Multi through
        // tab99; the phrase writer tests leave it unset.
        server.setTalkMode("N");
        Store.User me = member("Mina", "W", true);
        Store.Talk mine = talk(me, 0, "earlier words");
        String key = photo(me);
        MainAc main = signedIn(me);
        TalkWrite2Multi w = writer(main);
        View page = page(w, 0);
        // The writer first loads the member's earlier post into page 0; waiting for that text
        // keeps the edits below from being overwritten when the load lands.
        idleUntil(() -> text(page, R.id.txt_contents).equals("earlier words"));
        page.findViewById(R.id.btnEdit).performClick();
        pick(w, key);
        ((EditText) page.findViewById(R.id.txt_contents)).setText("hello there");
        ((CheckBox) page.findViewById(R.id.togNever)).setChecked(true);
        // Submitting closes the writer with a toast; the store still holds one talk and the seeded
        // object itself changed, so the save replaces the earlier post instead of adding one.
        page.findViewById(R.id.bt_submit).performClick();
        idleUntil(w::isFinishing);
        assertEquals("톡이 등록되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store().talks.size());
        // consul reads Y after the togNever box was checked, and the picked key sits in slot 0.
        assertEquals("hello there " + key + " Y", mine.memo + " " + mine.keys[0] + " " + mine.consul);
        // Back on the main screen the board list must reload and show the new memo in row 0.
        idleUntil(() -> {
            ListView list = main.findViewById(R.id.list);
            return list != null && list.getCount() > 0 && ((UserItem) list.getItemAtPosition(0)).talkMemo.equals("hello there");
        });
    }

    @Test
    public void multiWriterStoresACoinPostWithFivePhotosAndAPrice() {
        server.setTalkMode("N");
        Store.User me = member("Mina", "W", true);
        talk(me, 20, "coin words");
        String[] keys = new String[5];
        for (int k = 0; k < 5; k++) keys[k] = photo(me);
        TalkWrite2Multi w = writer(signedIn(me));
        w.findViewById(R.id.tab_1).performClick();
        View page = page(w, 1);
        Spinner price = page.findViewById(R.id.spn_age);
        // The earlier coin post preloads page 1: its memo fills the text and its price of 20
        // selects the spinner item "20".
        idleUntil(() -> text(page, R.id.txt_contents).equals("coin words"));
        assertEquals("20", price.getSelectedItem());
        for (int k = 0; k < 5; k++) {
            // Each slot button is clicked and answered in turn, so slot k receives keys[k].
            page.findViewById(EDITS[k]).performClick();
            pick(w, keys[k]);
        }
        // Spinner index 10 is expected to store a price of 15 coins, as the assertion below shows.
        price.setSelection(10);
        ((EditText) page.findViewById(R.id.txt_contents)).setText("pay me a coin");
        page.findViewById(R.id.bt_submit).performClick();
        idleUntil(w::isFinishing);
        assertEquals("코인 채팅글이 등록 되었습니다.", ShadowToast.getTextOfLatestToast());
        Store.Talk t = server.store().talkOf(me.sno, true);
        assertEquals("pay me a coin 15", t.memo + " " + t.coin);
        assertArrayEquals(keys, t.keys);
    }

    @Test
    public void phraseWriterPostsAnApprovedPhraseWithAPhoto() {
        Store.User me = member("Mina", "W", true);
        phrase(me, "my approved words", "Y");
        phrase(me, "waiting words", "N");
        String key = photo(me);
        TalkWriteNormal w = writer(signedIn(me));
        // Waiting for radioButtons to be non-null waits for the phrase list reply to be applied.
        idleUntil(() -> w.radioButtons != null);
        // The subject spinner lists the stock phrases the store serves as its phrases page array.
        assertEquals(server.store().pageArray("phrases").optString(0), w.subjectSpinner.getItemAtPosition(0));
        // Index 1 holds the member's approved phrase with the approved prefix; index 2, the phrase
        // still at N, is disabled.
        assertEquals("승인 my approved words", w.radioButtons[1].getText().toString());
        assertFalse(w.radioButtons[2].isEnabled());
        w.radioButtons[1].performClick();
        w.findViewById(R.id.btnEdit).performClick();
        pick(w, key);
        w.findViewById(R.id.bt_submit).performClick();
        idleUntil(w::isFinishing);
        assertEquals("톡이 등록되었습니다.", ShadowToast.getTextOfLatestToast());
        Store.Talk t = server.store().talkOf(me.sno, false);
        // The chosen approved phrase becomes the memo, and the key picked through btnEdit lands in
        // slot 0.
        assertEquals("my approved words " + key, t.memo + " " + t.keys[0]);
    }

    @Test
    public void coinPhraseWriterPostsAStockPhraseWithAPhotoAndAPrice() {
        Store.User me = member("Mina", "W", true);
        String key = photo(me);
        TalkWriteNormal normal = writer(signedIn(me));
        // tab_1 in the normal phrase writer finishes it at once and starts the coin phrase writer.
        normal.findViewById(R.id.tab_1).performClick();
        assertTrue(normal.isFinishing());
        TalkWriteCoin w = open(nextStarted());
        idleUntil(() -> w.radioButtons != null);
        // Subject index 1 picks the second stock phrase; price index 20 is expected to store 100
        // coins.
        w.subjectSpinner.setSelection(1);
        w.ageSpinner.setSelection(20);
        w.findViewById(R.id.btnEdit2).performClick();
        pick(w, key);
        w.findViewById(R.id.bt_submit).performClick();
        idleUntil(w::isFinishing);
        assertEquals("코인 채팅글이 등록 되었습니다.", ShadowToast.getTextOfLatestToast());
        Store.Talk t = server.store().talkOf(me.sno, true);
        assertEquals(server.store().pageArray("phrases").optString(1) + " 100", t.memo + " " + t.coin);
        // Only the second slot was used, so the saved keys hold the photo at index 1 and empty
        // strings in the other four.
        assertArrayEquals(new String[] {"", key, "", "", ""}, t.keys);
    }

    @Test
    public void submitsAPhraseThatIsPostedAtOnceAndDeletesAnother() {
        Store.User me = member("Mina", "W", true);
        phrase(me, "old words", "Y");
        TalkWriteNormal w = writer(signedIn(me));
        idleUntil(() -> w.radioButtons != null);
        // btnPermit opens the phrase submission form as a dialog.
        w.findViewById(R.id.btnPermit).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.edtMessage)).setText("new words");
        ((CheckBox) form.findViewById(R.id.tog_never)).setChecked(true);
        // With tog_never checked, the reply says the phrase was approved and posted as a talk at
        // once; trim drops whitespace around the message.
        form.findViewById(R.id.bt_right).performClick();
        assertEquals("문구가 승인되었습니다.\n톡으로 바로 등록했습니다.", alert().trim());
        // The form is closed by the time the success alert shows.
        assertFalse(form.isShowing());
        confirm();
        // After confirming, the list reloads with the new phrase after the old one, at index 2.
        idleUntil(() -> w.radioButtons[2] != null);
        assertEquals("승인 new words", w.radioButtons[2].getText().toString());
        assertEquals("new words", server.store().talkOf(me.sno, false).memo);

        // Child 4 of radioGroup is the row of the first submitted phrase, here the old one at
        // index 1; after the confirmed delete the new phrase moves up to index 1 and index 2
        // becomes null.
        w.radioGroup.getChildAt(4).findViewById(R.id.btnDel).performClick();
        confirm();
        idleUntil(() -> w.radioButtons[2] == null);
        assertEquals("승인 new words", w.radioButtons[1].getText().toString());
        assertEquals(1, server.store().phrases.size());
    }

    @Test
    public void singleScreenWritersPostANormalAndACoinPost() {
        Store.User me = member("Mina", "W", true);
        talk(me, 0, "earlier words");
        String key = photo(me);
        signedIn(me);
        // Talk2Write and Consul2Write are opened directly rather than through tab99; Talk2Write
        // also preloads the earlier post.
        Talk2Write t = open(Talk2Write.class);
        idleUntil(() -> t.contentEdit.getText().toString().equals("earlier words"));
        t.findViewById(R.id.btnEdit).performClick();
        pick(t, key);
        t.contentEdit.setText("one screen words");
        // Talk2Write sends with btnRight, not bt_submit.
        t.findViewById(R.id.btnRight).performClick();
        idleUntil(t::isFinishing);
        assertEquals("톡이 등록되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(key, server.store().talkOf(me.sno, false).keys[0]);

        Consul2Write c = open(Consul2Write.class);
        // The test waits for Consul2Write's progress dialog to close before it touches the form.
        idleUntil(() -> !c.progressDialog.isShowing());
        c.findViewById(R.id.btnEdit3).performClick();
        pick(c, key);
        // btnEdit3 filled slot 2, and price index 4 is expected to store 5 coins.
        c.ageSpinner.setSelection(4);
        c.contentEdit.setText("coin screen words");
        c.findViewById(R.id.bt_submit).performClick();
        idleUntil(c::isFinishing);
        assertEquals("코인 토크가 등록되었습니다.", ShadowToast.getTextOfLatestToast());
        Store.Talk coin = server.store().talkOf(me.sno, true);
        assertEquals("coin screen words 5 " + key, coin.memo + " " + coin.coin + " " + coin.keys[2]);
    }

    @Test
    public void textOutsideTwoToHundredFiftyCharactersIsNotSent() {
        server.setTalkMode("N");
        Store.User me = member("Mina", "W", true);
        TalkWrite2Multi w = writer(signedIn(me));
        View normal = page(w, 0), coin = page(w, 1);
        ((EditText) normal.findViewById(R.id.txt_contents)).setText("a");
        // One character trips the two-character minimum on the normal page.
        normal.findViewById(R.id.bt_submit).performClick();
        assertEquals("내용을 2자 이상 입력해 주세요.", alert());
        confirm();
        ((EditText) coin.findViewById(R.id.txt_contents)).setText(new String(new char[151]).replace('\0', '가'));
        // The coin page gets 151 copies of one Hangul syllable; the limit counts characters, and
        // the alert reports the current length, 151.
        coin.findViewById(R.id.bt_submit).performClick();
        assertEquals("내용은 150자까지 입력할 수 있습니다.(현재 151자)", alert());
        confirm();

        TalkWriteNormal n = open(TalkWriteNormal.class);
        // The phrase form applies the same two-character minimum, but it keeps its dialog open on
        // refusal.
        n.findViewById(R.id.btnPermit).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.edtMessage)).setText("x");
        form.findViewById(R.id.bt_right).performClick();
        assertEquals("내용을 2자 이상 입력해 주세요.", alert());
        assertTrue(form.isShowing());
        // None of the refusals closed the two-page writer or stored a talk or phrase.
        assertFalse(w.isFinishing());
        assertTrue(server.store().talks.isEmpty() && server.store().phrases.isEmpty());
    }

    @Test
    public void serverRefusesAPhotoNoLongerInMyAlbumUntilItIsRemoved() {
        server.setTalkMode("N");
        Store.User me = member("Mina", "W", true);
        Store.Talk mine = talk(me, 0, "earlier words");
        // The earlier post points at an album photo; photos.clear() then takes the photo out of
        // the album while the post keeps its key.
        mine.keys[0] = photo(me);
        server.store().photos.clear();
        TalkWrite2Multi w = writer(signedIn(me));
        View page = page(w, 0);
        idleUntil(() -> text(page, R.id.txt_contents).equals("earlier words"));
        ((EditText) page.findViewById(R.id.txt_contents)).setText("new words");
        page.findViewById(R.id.bt_submit).performClick();
        // The server refuses the save and asks for an approved photo; the writer stays open and
        // the stored post is unchanged.
        assertEquals("승인된 사진을 선택해 주세요.", alert());
        assertFalse(w.isFinishing());
        assertEquals("earlier words", mine.memo);
        confirm();
        // Tapping the photo shows an item list; item 1 is expected to drop the photo, after which
        // the save goes through with slot 0 empty, hence the trailing space.
        page.findViewById(R.id.user_photo).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        page.findViewById(R.id.bt_submit).performClick();
        idleUntil(w::isFinishing);
        assertEquals("new words ", mine.memo + " " + mine.keys[0]);
    }

    @Test
    public void aBlockedAccountGetsABlockingNoticeThatClosesTheApp() {
        server.setTalkMode("N");
        Store.User me = member("Mina", "W", true);
        MainAc main = signedIn(me);
        // The account is barred after sign-in, so the block is first met when the writer loads.
        synchronized (server.store()) {
            me.status = "B";
        }
        TalkWrite2Multi w = writer(main);
        assertEquals("이용이 제한된 계정입니다. 고객센터로 문의해 주세요.", alert());
        // The notice cannot be cancelled, and confirming it finishes both the writer and the main
        // screen.
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
        confirm();
        assertTrue(w.isFinishing() && main.isFinishing());
    }

    @Test
    public void refusedPhraseAndDeleteShowTheServersMessageAndNoReplyKeepsTheForm() {
        Store.User me = member("Mina", "W", true);
        Store.Phrase first = phrase(me, "words 1", "Y");
        // Nine approved phrases fill the limit, so a tenth is refused with the server's count
        // message and the form stays open until bt_left closes it.
        for (int k = 2; k <= 9; k++) phrase(me, "words " + k, "Y");
        TalkWriteNormal normal = writer(signedIn(me));
        normal.findViewById(R.id.tab_1).performClick();
        TalkWriteCoin w = open(nextStarted());
        // Waiting for index 9 waits until all nine phrases are listed.
        idleUntil(() -> w.radioButtons != null && w.radioButtons[9] != null);
        w.findViewById(R.id.btnPermit).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.edtMessage)).setText("tenth words");
        form.findViewById(R.id.bt_right).performClick();
        assertEquals("문구는 9개까지 등록할 수 있습니다. 기존 문구를 삭제해 주세요.", alert());
        assertTrue(form.isShowing());
        confirm();
        form.findViewById(R.id.bt_left).performClick();

        synchronized (server.store()) {
            // Removing the first phrase straight from the store makes the later delete of its row
            // fail with the server's message.
            server.store().phrases.remove(first.sno);
        }
        w.radioGroup.getChildAt(4).findViewById(R.id.btnDel).performClick();
        confirm();
        assertEquals("삭제할 수 없는 문구입니다.", alert());
        confirm();

        // With the server stopped, submit shows only the internet_nogood toast and the writer
        // stays open.
        server.stop();
        w.findViewById(R.id.bt_submit).performClick();
        idleUntil(() -> app().getString(R.string.internet_nogood).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(w.isFinishing());
        // Eight phrases remain: the nine seeded minus the one removed directly, since the refused
        // tenth and the failed delete changed nothing.
        assertEquals(8, server.store().phrases.size());
    }

    @Test
    public void aSaveReplyWithoutAMessageShowsTheBuiltInConfirmation() {
        server.setTalkMode("N");
        // withoutField drops the message field from the consul_write and talk_write replies, so
        // each screen falls back to a text of its own.
        withoutField("consul_write", "message");
        withoutField("talk_write", "message");
        Store.User me = member("Mina", "W", true);
        TalkWrite2Multi w = writer(signedIn(me));
        w.findViewById(R.id.tab_1).performClick();
        View page = page(w, 1);
        ((EditText) page.findViewById(R.id.txt_contents)).setText("pay me a coin");
        page.findViewById(R.id.bt_submit).performClick();
        idleUntil(w::isFinishing);
        assertEquals("코인 채팅글이 등록 되었습니다.", ShadowToast.getTextOfLatestToast());

        TalkWriteCoin coin = open(TalkWriteCoin.class);
        idleUntil(() -> coin.radioButtons != null);
        // Submitting without choosing anything posts the first stock phrase as the coin post's
        // memo.
        coin.findViewById(R.id.bt_submit).performClick();
        idleUntil(coin::isFinishing);
        assertEquals(server.store().pageArray("phrases").optString(0), server.store().talkOf(me.sno, true).memo);

        TalkWriteNormal normal = open(TalkWriteNormal.class);
        idleUntil(() -> normal.radioButtons != null);
        normal.findViewById(R.id.bt_submit).performClick();
        idleUntil(normal::isFinishing);
        // The normal phrase writer's own text differs from the one shown when the reply carries a
        // message, as in the earlier phrase tests.
        assertEquals("일반 채팅글이 등록 되었습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitWhileThePhraseListFailedToLoadSendsNothing() {
        Store.User me = member("Mina", "W", true);
        signedIn(me);
        // editReply turns the phrase list reply into null, so neither phrase writer gets a list.
        server.editReply("talk_permit_list", reply -> null);
        TalkWriteCoin coin = open(TalkWriteCoin.class);
        idleUntil(() -> !coin.progressDialog.isShowing());
        coin.findViewById(R.id.bt_submit).performClick();
        TalkWriteNormal normal = open(TalkWriteNormal.class);
        idleUntil(() -> !normal.progressDialog.isShowing());
        normal.findViewById(R.id.bt_submit).performClick();
        // Neither screen finishes and no talk is stored: without a list, submit sends nothing.
        assertFalse(coin.isFinishing() || normal.isFinishing());
        assertTrue(server.store().talks.isEmpty());
    }
}
