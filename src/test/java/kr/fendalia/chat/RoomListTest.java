/*
 * Tests the chat-room list that MainAc shows on tab 3, using rooms built straight into the fake
 * Store. It covers the unread badge, row contents, the friend filter and the notice bar, plus the
 * read-all, delete-one and delete-all actions, a blocked account, and a stopped server. roomList()
 * assigns me, jun, sora, the two rooms and main, so tests must call it before reading those
 * fields; a test that skips it sets me and main itself. Dialogs are answered through
 * ChatRoomTest's confirm and shown helpers.
 */
package kr.fendalia.chat;

import static kr.fendalia.chat.ChatRoomTest.confirm;
import static kr.fendalia.chat.ChatRoomTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import kr.fendalia.chat.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RoomListTest extends AppTestBase {
    private Store.User me, jun, sora;
    private Store.Room junRoom, soraRoom;
    private MainAc main;
    private Store s;

    @Before
    public void store() {
        s = server.store();
        ChatRoomTest.todaysTalkPromptSeen();
    }

    @Test
    public void roomsShowUnreadCountsFriendsAndTheNoticeAndOpenIntoTheRoom() throws Exception {
        // The notice text carries HTML bold tags. The bar below must show it with the tags
        // stripped.
        s.pages.getJSONObject("notices").getJSONObject("bang_notice2").put("viewOk", true)
                .put("message", "<b>공지</b> 안내").put("backColor", "#FFEEEE");
        ListView list = roomList();
        // The badge counts Jun's two unread notes; Sora's only message is marked read, so it adds
        // nothing. Visibility and text are joined so one assert checks both: VISIBLE is 0, giving
        // "02".
        assertEquals(View.VISIBLE + "2", MainAc.badgeHelper.getVisibility() + MainAc.badgeHelper.getText().toString());
        idleUntil(() -> text(main.findViewById(R.id.layNotice), R.id.txtNotice).equals("공지 안내"));

        View row = list.getAdapter().getView(0, null, list);
        // Row 0 is Jun, because his room's udate is one past Sora's. His row shows his last note
        // "there", an unread count of 2 and the friend mark.
        assertEquals("Jun there 2 친구", text(row, R.id.txtName) + " " + text(row, R.id.txtMemo) + " "
                + text(row, R.id.txtNoread) + " " + text(row, R.id.txtFriend));
        // No location is set up in this test, so the distance reads "?Km".
        assertTrue(text(row, R.id.txtAge).endsWith(" ?Km"));
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.txtNoread).getVisibility());

        // The friend filter leaves only Jun's room, and the button then offers the show-all label.
        main.findViewById(R.id.layReadFriend).performClick();
        idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(main.getString(R.string.str_bang_all), text(main.findViewById(R.id.layReadFriend), R.id.txtFriend));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent chat = nextStarted();
        Bundle info = chat.getBundleExtra("INFO");
        assertEquals(jun.sno + " " + junRoom.sno + " Jun", info.getString("gcm_fuser_sno") + " "
                + info.getString("gcm_bang_sno") + " " + info.getString("gcm_fuser_name"));
    }

    @Test
    public void roomsAreMarkedReadAndDeletedOneOrAll() {
        ListView list = roomList();
        main.findViewById(R.id.layReadAll).performClick();
        confirm();
        // The badge hides only once a reload shows no unread notes. The store must then hold zero
        // unread for me in Jun's room.
        idleUntil(() -> MainAc.badgeHelper.getVisibility() == View.GONE);
        assertEquals(0, s.unread(junRoom, me.sno));

        // A long press on row 0 (Jun's room) followed by confirm hides the room for me only. The
        // room stays in the store and records my sno in gone.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        confirm();
        idleUntil(() -> list.getAdapter().getCount() == 1);
        assertTrue(junRoom.gone.contains(me.sno));

        main.findViewById(R.id.layDelAll).performClick();
        confirm();
        idleUntil(() -> list.getAdapter().getCount() == 0);
        assertTrue(soraRoom.gone.contains(me.sno));
    }

    @Test
    public void aBlockedAccountIsStoppedAndNoReplyOnlyShowsAToast() {
        me = member("Mina", "F", true);
        main = signedIn(me);
        // The block is set after sign-in, so it is seen at the next server request, made by the
        // tab 3 tap.
        me.status = "B";
        main.findViewById(R.id.tab_3).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("이용이 제한된 계정입니다. 고객센터로 문의해 주세요.", shown());
        confirm();
        assertTrue(main.isFinishing());

        // With the server stopped, the same tap must end in the poor-internet toast rather than a
        // dialog.
        server.stop();
        main.findViewById(R.id.tab_3).performClick();
        idleUntil(() -> main.getString(R.string.internet_nogood).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aNoticeReplyLackingItsKeysLeavesTheNoticeHiddenAndTheListWorking() {
        // The room-list notice reply is served without its "message" key. The list must still load
        // while the notice stays hidden.
        withoutField("bang_notice2", "message");
        ListView list = roomList();
        main.findViewById(R.id.layReadFriend).performClick();
        idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(View.GONE, main.findViewById(R.id.layNotice).getVisibility());
    }

    /** Jun (a friend, two unread notes) and Sora (read) have rooms with me; tab 3 shows them. */
    private ListView roomList() {
        me = member("Mina", "F", true);
        jun = other("Jun", "M");
        sora = other("Sora", "F");
        synchronized (s) {
            soraRoom = s.findOrCreateRoom(sora.sno, me.sno);
            // The returned message is marked read, so Sora's room has no unread notes.
            s.addMessage(soraRoom, sora.sno, "N", "yo").read = true;
            junRoom = s.findOrCreateRoom(jun.sno, me.sno);
            s.addMessage(junRoom, jun.sno, "N", "hello");
            s.addMessage(junRoom, jun.sno, "N", "there");
            // This puts Jun's room after Sora's in udate order, which is why Jun is row 0.
            junRoom.udate = soraRoom.udate + 1;
            s.friendsOf(me.sno).add(jun.sno);
        }
        main = signedIn(me);
        // Waits until the list holds both rooms, then returns it.
        return ChatRoomTest.roomList(main, 2);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
