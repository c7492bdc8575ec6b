/*
 * Covers friends, blocks and reports, driven from a chat room and from the friends/blocks
 * management screen. roomWithJun builds a room with one incoming message and opens it from the
 * room list. manageList reaches the management screen through the main screen's More tab and waits
 * for the expected row count. Results are checked both on screen and in the shared Store, whose
 * collections are changed only under its lock.
 */
package kr.fendalia.chat;

import static kr.fendalia.chat.ChatRoomTest.confirm;
import static kr.fendalia.chat.ChatRoomTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import kr.fendalia.chat.activi.Block2Ac;
import kr.fendalia.chat.activi.Chat2Ac;
import kr.fendalia.chat.activi.Police2Report;
import kr.fendalia.chat.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends AppTestBase {
    private Store.User me, jun;
    private MainAc main;
    private Store s;

    @Before
    public void store() {
        s = server.store();
        // Every test runs with ChatRoomTest's today's-talk prompt marked as seen.
        ChatRoomTest.todaysTalkPromptSeen();
    }

    @Test
    public void aFriendAddedInTheRoomIsListedAndRemovedInTheFriendList() {
        Chat2Ac chat = roomWithJun();
        menu(chat, R.id.layFriend);
        idleUntil(() -> chat.getString(R.string.str_friend_ok).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(s.friendsOf(me.sno).contains(jun.sno));

        ListView list = manageList(0, 1);
        assertEquals("Jun", ((TextView) row(list).findViewById(R.id.txtName)).getText().toString());
        row(list).findViewById(R.id.btnChat).performClick();
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.edtMessage)).setText("see you");
        // Sending the note closes the dialog, and the text becomes the newest server message.
        note.findViewById(R.id.bt_right).performClick();
        idleUntil(() -> !note.isShowing());
        assertEquals("see you", ChatRoomTest.last(server).text);
        // Removal asks for confirmation, then empties both the list and the store's friend set.
        row(list).findViewById(R.id.btnEx).performClick();
        confirm();
        idleUntil(() -> list.getAdapter().getCount() == 0);
        assertTrue(s.friendsOf(me.sno).isEmpty());
    }

    @Test
    public void aBlockSetInTheRoomIsListedAndLiftedInTheBlockList() {
        Chat2Ac chat = roomWithJun();
        // The menu item toggles, so three taps set, lift and set the block again. The local copy
        // of on is needed because the lambda can only capture an effectively final value.
        for (int i = 0; i < 3; i++) {
            menu(chat, R.id.layBlock);
            boolean on = i != 1;
            idleUntil(() -> chat.blockFlag == on && s.blocked(me.sno, jun.sno) == on);
        }

        ListView list = manageList(1, 1);
        row(list).findViewById(R.id.btnEx).performClick();
        confirm();
        idleUntil(() -> list.getAdapter().getCount() == 0);
        assertTrue(s.blocksOf(me.sno).isEmpty());

        synchronized (s) {
            // The block is re-added directly in the store so that the lift below can be tried with
            // the server down.
            s.blocksOf(me.sno).add(jun.sno);
        }
        ListView again = manageList(1, 1);
        server.stop();
        row(again).findViewById(R.id.btnEx).performClick();
        confirm();
        // The failed lift shows an error dialog and the block stays in the store.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(s.blocked(me.sno, jun.sno));
    }

    @Test
    public void longFriendAndBlockListsShowTheirNextPageOnScroll() {
        me = member("Mina", "F", true);
        synchronized (s) {
            // 21 users, one more than a page, each both a friend and a block.
            for (int k = 0; k < 21; k++) {
                int sno = other("U" + k, "M").sno;
                s.friendsOf(me.sno).add(sno);
                s.blocksOf(me.sno).add(sno);
            }
        }
        main = signedIn(me);
        ListView friends = manageList(0, 20);
        friends.setSelection(19);
        idleUntil(() -> friends.getAdapter().getCount() == 21);

        View manage = friends.getRootView().findViewById(R.id.ll_fragment222);
        // The blocks tab reuses the same fragment container, so its list is looked up again inside
        // it.
        friends.getRootView().findViewById(R.id.tab_1).performClick();
        idleUntil(() -> ((ListView) manage.findViewById(R.id.list)).getAdapter().getCount() == 20);
        ListView blocks = manage.findViewById(R.id.list);
        blocks.setSelection(19);
        idleUntil(() -> blocks.getAdapter().getCount() == 21);
    }

    @Test
    public void aUserIsReportedFromTheRoom() {
        Chat2Ac chat = roomWithJun();
        menu(chat, R.id.layPolice);
        // Choosing report closes the room and opens the report form.
        assertTrue(chat.isFinishing());
        Police2Report report = open(nextStarted());
        report.findViewById(R.id.rdo99).performClick();
        EditText content = report.findViewById(R.id.txt_contents);
        content.setText("x");
        report.findViewById(R.id.bt_submit).performClick();
        // Content that is too short ("x") is refused with the singo2 message before anything is
        // sent.
        assertEquals(report.getString(R.string.singo2), shown());
        content.setText("rude words");
        report.findViewById(R.id.bt_submit).performClick();
        confirm();
        idleUntil(report::isFinishing);
        assertEquals("신고가 접수되었습니다. 검토 후 조치하겠습니다.", ShadowToast.getTextOfLatestToast());
        Store.Report r = s.reports.get(0);
        // The stored report names the reported user and the text, with an empty code and page "C".
        assertEquals(jun.sno + " rude words  C", r.to + " " + r.content + " " + r.code + " " + r.page);

        // An unknown user serial makes the server answer that the member cannot be found.
        Police2Report again = open(new Intent(app(), Police2Report.class).putExtra("user_sno2", "999"));
        again.findViewById(R.id.rdo1).performClick();
        again.findViewById(R.id.bt_submit).performClick();
        confirm();
        idleUntil(() -> "신고할 회원을 찾을 수 없습니다.".equals(shown()));
    }

    private Chat2Ac roomWithJun() {
        me = member("Mina", "F", true);
        jun = other("Jun", "M");
        synchronized (s) {
            // The room gets one incoming message so that it appears in my room list.
            s.addMessage(s.findOrCreateRoom(jun.sno, me.sno), jun.sno, "N", "hi");
        }
        main = signedIn(me);
        Chat2Ac chat = ChatRoomTest.openRow(ChatRoomTest.roomList(main, 1));
        // The room is ready once its loading dialog has been cleared.
        idleUntil(() -> chat.loadingDialog == null);
        return chat;
    }

    /** Opens the room menu and picks an item. */
    private static void menu(Chat2Ac chat, int item) {
        chat.findViewById(R.id.imgSetup).performClick();
        chat.findViewById(item).performClick();
    }

    /** More → friends/blocks management, on tab 0 (friends) or 1 (blocks), once it lists that many users. */
    private ListView manageList(int tab, int users) {
        main.findViewById(R.id.tab_4).performClick();
        // The More tab's content loads after the click, so the test waits until its block entry
        // exists.
        idleUntil(() -> main.findViewById(R.id.layBlock) != null);
        main.findViewById(R.id.layBlock).performClick();
        Block2Ac manage = open(nextStarted());
        manage.findViewById(tab == 0 ? R.id.tab_0 : R.id.tab_1).performClick();
        idleUntil(() -> manage.findViewById(R.id.list) != null);
        ListView list = manage.findViewById(R.id.ll_fragment222).findViewById(R.id.list);
        idleUntil(() -> list.getAdapter().getCount() == users);
        return list;
    }

    private static android.view.View row(ListView list) {
        // Builds a fresh view of the first row from the adapter, so clicks reach that row's
        // handlers without the list being laid out.
        return list.getAdapter().getView(0, null, list);
    }
}
