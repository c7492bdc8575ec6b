/*
 * Robolectric tests of one-to-one chat rooms, the customer centre room and group notes. Most tests
 * seed a room where Jun has written to Mina, sign Mina in and open the room from tab 3. They then
 * act through the chat screen's widgets and check the rows shown against the store's messages,
 * points and rooms. Jun's messages are added to the store, and the push the server queued is
 * handed to MSGService2FCM directly. The helpers shown, confirm and last read the latest dialog or
 * message, so each step relies on the one before having finished.
 */
package kr.fendalia.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.model.ChatMessage;
import app.ui.widget.ImagePicker;
import app.util.AppUtil;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.fendalia.chat.activi.Chat2Ac;
import kr.fendalia.chat.activi.Chat2Group;
import kr.fendalia.chat.server.ChatServer;
import kr.fendalia.chat.server.Store;
import kr.fendalia.chat.tool.MSGService2FCM;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest extends AppTestBase {
    /**
     * JUnit builds a new instance for every test, so these fields never carry over from one test
     * to the next.
     */
    private Store.User me, jun;
    private Store.Room room;
    private Store s;

    @Before
    public void store() {
        // JUnit runs the superclass's @Before first, so server has already started here.
        s = server.store();
        todaysTalkPromptSeen();
    }

    @Test
    public void twoUsersTalkThroughTheServerUntilTheRoomCloses() throws Exception {
        // 34 extra messages plus "hi" make 35 in the room; the screen first shows the newest 30.
        Chat2Ac chat = openRoomWithJun(34);
        me.photo = "photo/" + me.sno + "/1.jpg";
        assertEquals(30, texts(chat).size());
        ((ListView) chat.findViewById(R.id.messagesContainer)).setSelection(0);
        // Scrolling to the top row loads the older five, bringing the list to all 35.
        idleUntil(() -> texts(chat).size() == 35);

        type(chat, "hello");
        idleUntil(() -> texts(chat).size() == 36);
        assertEquals(me.sno, last(server).from);
        // The new message stays unread for Jun, since no screen of his reads it.
        assertEquals(1, s.unread(room, jun.sno));

        partnerSays("N", "how are you", "");
        idleUntil(() -> texts(chat).size() == 37);
        // Indexes 35 and 36 are the two messages sent after the 35 seeded ones.
        assertEquals(List.of("hello", "how are you"), texts(chat).subList(35, 37));

        synchronized (s) {
            // Status C marks the room closed. The next push then brings the closed-room dialog and
            // stops polling.
            room.status = "C";
        }
        partnerSays("N", "bye", "");
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("상대방이 대화방을 나갔습니다.", shown());
        // pollTimer is already cleared while the dialog is still up, before the user confirms it.
        assertEquals(null, chat.pollTimer);
        confirm();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void sendingIsRefusedForEmptyOrLongTextAndOnServerErrors() {
        Chat2Ac chat = openRoomWithJun(0);
        int stored = s.messages.size();
        type(chat, "   ");
        // Whitespace alone counts as empty and gets a toast, not a dialog.
        assertEquals(chat.getString(R.string.no_message), ShadowToast.getTextOfLatestToast());
        type(chat, "x".repeat(501));
        // 501 characters is one over what the screen accepts.
        assertEquals(chat.getString(R.string.word_long), shown());
        // The long text stays in the field so the user can shorten it.
        assertEquals(501, ((EditText) chat.findViewById(R.id.chat_msg)).length());

        synchronized (s) {
            // A block by Jun on me makes the server refuse the message.
            s.blocksOf(jun.sno).add(me.sno);
        }
        type(chat, "hello");
        idleUntil(() -> "상대방이 메시지를 받지 않는 상태입니다.".equals(shown()));

        synchronized (s) {
            s.blocksOf(jun.sno).clear();
            // In a room costing 5 coins a message with me paying, a balance of 4 is too little, so
            // the server refuses.
            room.ispay = 5;
            room.payer = me.sno;
            me.point = 4;
        }
        type(chat, "hello");
        idleUntil(() -> shown().startsWith("코인이 부족합니다."));
        // Neither refusal added a message to the store.
        assertEquals(stored, s.messages.size());

        server.stop();
        type(chat, "hello");
        idleUntil(() -> chat.getString(R.string.internet_nogood).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aBlockedAccountCannotOpenARoom() {
        ListView list = roomListWithJun(0);
        // The status is changed after sign-in, so the block is met only when the room opens.
        me.status = "B";
        Chat2Ac chat = openRow(list);
        idleUntil(() -> "인증정보에 오류가 발생하였습니다. 앱을 다시 시작해 주세요.".equals(shown()));
        confirm();
        assertTrue(chat.isFinishing());
        // The error also finishes the main screen, through its static activity reference.
        assertTrue(MainAc.activity.isFinishing());
    }

    @Test
    public void aPhotoFromTheCameraIsStoredAndServed() throws Exception {
        Chat2Ac chat = openRoomWithJun(0);
        chat.findViewById(R.id.imgAdd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layCamera).performClick();
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The capture file is written here, as the camera would write it, before the result is
        // returned to the screen.
        try (FileOutputStream out = new FileOutputStream(ImagePicker.getCaptureFile(chat))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        // The picked photo waits in the screen until send is pressed.
        chat.findViewById(R.id.sendbtn).performClick();
        idleUntil(() -> texts(chat).size() == 2);
        Store.Message photo = last(server);
        byte[] stored = s.files.get("chat/" + me.sno + "/" + photo.text);
        // The thumbnail is fetched over HTTP from the thum_ path and compared byte for byte with
        // the stored photo.
        try (InputStream in = new URL(server.baseUrl() + "/files/chat/" + me.sno + "/thum_" + photo.text).openStream()) {
            assertTrue(photo.gubun.equals("M") && stored.length > 0 && Arrays.equals(stored, in.readAllBytes()));
        }
    }

    @Test
    public void aGiftMovesCoinsAndPostsTheGiftMessage() {
        Chat2Ac chat = openRoomWithJun(0);
        chat.findViewById(R.id.imgGift).performClick();
        Dialog gift = ShadowDialog.getLatestDialog();
        ((EditText) gift.findViewById(R.id.edtMessage)).setText("99");
        // An amount of 99 is refused with the point_1000 message before anything is sent.
        gift.findViewById(R.id.bt_right).performClick();
        assertEquals(chat.getString(R.string.point_1000), shown());
        // Each btnBaek press adds 100 to the amount, so 99 becomes 299, more than me's 100 coins.
        gift.findViewById(R.id.btnBaek).performClick();
        gift.findViewById(R.id.btnBaek).performClick();
        gift.findViewById(R.id.bt_right).performClick();
        idleUntil(() -> shown().startsWith("코인이 부족합니다."));

        // btnReset2 clears the amount, so one btnBaek press gives 100, all of me's coins: me goes
        // from 100 to 0 and Jun from 100 to 200.
        gift.findViewById(R.id.btnReset2).performClick();
        gift.findViewById(R.id.btnBaek).performClick();
        gift.findViewById(R.id.bt_right).performClick();
        idleUntil(() -> texts(chat).size() == 2);
        assertEquals(chat.getString(R.string.gift_success), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(0, 200), List.of(me.point, jun.point));
        assertEquals("G coin.png", last(server).gubun + " " + last(server).add1);
    }

    @Test
    public void aGiftBeyondTheIntRangeIsLeftToTheServer() {
        Chat2Ac chat = openRoomWithJun(0);
        chat.findViewById(R.id.imgGift).performClick();
        Dialog gift = ShadowDialog.getLatestDialog();
        EditText amount = gift.findViewById(R.id.edtMessage);
        amount.setText("99999999999");
        gift.findViewById(R.id.btnBaek).performClick();
        // 99999999999 is past the int range. The screen still adds 100 as text and gives
        // 100000000099 without refusing it.
        assertEquals("100000000099", amount.getText().toString());
        gift.findViewById(R.id.bt_right).performClick();
        idleUntil(() -> !shown().isEmpty());
        // Once the server has answered, neither balance has moved.
        assertEquals(List.of(100, 100), List.of(me.point, jun.point));
    }

    @Test
    public void dialogsGoToTheScreenLeftInFrontWhenASecondChatCloses() {
        ListView list = roomListWithJun(0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ActivityController<Chat2Ac> first = start(Chat2Ac.class, nextStarted());
        idleUntil(() -> !texts(first.get()).isEmpty());
        first.pause();
        // The second screen is started with the first one's intent while the first is paused.
        ActivityController<Chat2Ac> second = start(Chat2Ac.class, first.get().getIntent());
        idleUntil(() -> !texts(second.get()).isEmpty());
        // Destroying the second screen must leave the first as the owner of later dialogs.
        second.pause().stop().destroy();
        first.resume();
        type(first.get(), "x".repeat(501));
        // The dialog's context wraps the activity, so getBaseContext gives the screen the dialog
        // belongs to.
        assertEquals(first.get(), ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());
    }

    @Test
    public void aCoinChatIsAskedForAndAnAnswerTurnsTheRoomIntoOne() throws Exception {
        Chat2Ac chat = openRoomWithJun(0);
        chat.findViewById(R.id.imgAdd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layCoin).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((Spinner) ask.findViewById(R.id.spn_age)).setSelection(5);
        // Spinner position 5 asks for 5 coins, as the stored request checked below shows.
        ask.findViewById(R.id.bt_right).performClick();
        idleUntil(() -> texts(chat).size() == 2);
        assertEquals("C", last(server).gubun);
        // add1 of a coin message holds the sno of its coin request.
        assertEquals(5, s.coinRequests.get(Integer.parseInt(last(server).add1)).coin);

        Store.CoinRequest c = new Store.CoinRequest();
        // sno 99 links Jun's pushed message, whose add1 is "99", to this request.
        c.sno = 99;
        c.room = room.sno;
        c.requester = jun.sno;
        c.coin = 3;
        synchronized (s) {
            s.coinRequests.put(c.sno, c);
        }
        partnerSays("C", "coin?", "99");
        idleUntil(() -> texts(chat).size() == 3);
        ListView list = chat.findViewById(R.id.messagesContainer);
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // The answer buttons show on the partner's coin request row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.layCoinbutton).getVisibility());
        row.findViewById(R.id.btnYes).performClick();
        idleUntil(() -> chat.findViewById(R.id.layGraph).getVisibility() == View.VISIBLE);
        // Accepting makes the room paid at Jun's 3 coins, with me as payer.
        assertEquals(List.of(3, me.sno), List.of(room.ispay, room.payer));

        type(chat, "paid");
        idleUntil(() -> texts(chat).contains("paid"));
        // One message in the paid room moves 3 coins: me goes from 100 to 97 and Jun from 100 to
        // 103.
        assertEquals(List.of(97, 103), List.of(me.point, jun.point));
    }

    @Test
    public void theCustomerCentreRoomIsCreatedOnFirstUse() {
        me = member("Mina", "F", true);
        MainAc main = signedIn(me);
        main.findViewById(R.id.tab_4).performClick();
        idleUntil(() -> main.findViewById(R.id.lay_center) != null);
        main.findViewById(R.id.lay_center).performClick();
        Chat2Ac chat = open(nextStarted());
        // bangSno stays empty until the server has created the room.
        idleUntil(() -> !chat.bangSno.isEmpty());
        assertEquals("고객센터 문의하기", ((TextView) chat.findViewById(R.id.txt_page_title)).getText().toString());
        assertTrue(texts(chat).get(0).contains("고객센터"));
        type(chat, "help");
        idleUntil(() -> texts(chat).size() == 2);
        assertEquals(88, last(server).to);
    }

    @Test
    public void aGroupNoteReachesTheMatchingUsersForACoinEach() {
        me = member("Mina", "F", true);
        Store.User a = other("A", "M"), b = other("B", "M"), old = other("Old", "M");
        other("Sora", "F");
        // Old is 45, outside the age range picked below, and Sora is female, so only A and B
        // match.
        old.age = "45";
        MainAc main = signedIn(me);
        main.findViewById(R.id.imgGroup).performClick();
        Chat2Group group = open(nextStarted());
        // Index 0 to 100 covers the whole range.
        group.rangeBar.setRangePinsByIndices(0, 100);
        assertEquals("18 ~ 70세 까지", ((TextView) group.findViewById(R.id.textMin1)).getText().toString());
        group.rangeBar.setRangePinsByIndices(3, 21);
        // This first submit comes before any sex or login choice is made and is refused with
        // send_to.
        group.findViewById(R.id.bt_submit).performClick();
        assertEquals(group.getString(R.string.send_to), shown());
        group.findViewById(R.id.radioSexM).performClick();
        group.findViewById(R.id.radioLogin).performClick();
        EditText text = group.findViewById(R.id.txt_contents);
        text.setText("h");
        // A single character is refused with send_2.
        group.findViewById(R.id.bt_submit).performClick();
        assertEquals(group.getString(R.string.send_2), shown());

        text.setText("hello all");
        me.point = 1;
        group.findViewById(R.id.bt_submit).performClick();
        confirm();
        // Two matches at a coin each need 2 coins; with 1 the server refuses and no room is made.
        idleUntil(() -> shown().equals("코인이 부족합니다.\n코인을 충전한 후 다시 이용해 주세요.\n(필요 코인: 2)"));
        assertTrue(s.rooms.isEmpty());

        me.point = 100;
        group.findViewById(R.id.bt_submit).performClick();
        confirm();
        idleUntil(() -> group.getString(R.string.info_send_success).equals(shown()));
        // Success opens one room with each match, A and B.
        assertTrue(s.rooms.size() == 2 && s.openRoom(me.sno, a.sno) != null
                && s.openRoom(me.sno, b.sno) != null);
        // 100 minus 2 coins leaves 98, both in the store and in the app's user_point preference.
        assertEquals(List.of(98, 98), List.of(me.point, AppUtil.getInt(app(), "user_point")));
        confirm();
        assertTrue(group.isFinishing());
        // A reopened group screen shows the last text again, so that text was kept.
        assertEquals("hello all", ((EditText) open(Chat2Group.class).findViewById(R.id.txt_contents)).getText().toString());
    }

    /** Jun wrote "hi" and {@code more} messages m1.. after it; the room is opened from tab 3. */
    private Chat2Ac openRoomWithJun(int more) {
        Chat2Ac chat = openRow(roomListWithJun(more));
        idleUntil(() -> !texts(chat).isEmpty());
        return chat;
    }

    private ListView roomListWithJun(int more) {
        me = member("Mina", "F", true);
        jun = other("Jun", "M");
        synchronized (s) {
            room = s.findOrCreateRoom(jun.sno, me.sno);
            s.addMessage(room, jun.sno, "N", "hi");
            // The messages after "hi" are named m1 to m<more>.
            for (int i = 1; i <= more; i++) s.addMessage(room, jun.sno, "N", "m" + i);
        }
        return roomList(signedIn(me), 1);
    }

    /** Tab 3 of the main screen once it lists {@code rooms} rooms. */
    static ListView roomList(MainAc main, int rooms) {
        main.findViewById(R.id.tab_3).performClick();
        // The layReadFriend view appearing marks that tab 3's fragment is in place.
        idleUntil(() -> main.findViewById(R.id.layReadFriend) != null);
        ListView list = main.findViewById(R.id.ll_fragment).findViewById(R.id.list);
        idleUntil(() -> list.getAdapter().getCount() == rooms);
        return list;
    }

    static Chat2Ac openRow(ListView list) {
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return open(nextStarted());
    }

    /** Jun's message stored by the server, and its push handled by the app. */
    private void partnerSays(String gubun, String text, String add1) throws Exception {
        JSONObject push;
        synchronized (s) {
            // The push for this message is taken as the last one queued for me, so nothing else
            // may queue one between these steps.
            s.addMessage(room, jun.sno, gubun, text).add1 = add1;
            List<JSONObject> all = server.pushes(me.sno);
            push = all.get(all.size() - 1);
        }
        // The push is wrapped under a "data" key, as handleData reads it.
        Robolectric.buildService(MSGService2FCM.class).create().get().handleData(new JSONObject().put("data", push));
    }

    /** The main screen asked for today's talk before, so its prompt does not cover these dialogs. */
    static void todaysTalkPromptSeen() {
        app().getSharedPreferences("chat_today_talk", 0).edit().putString("today_talk", Store.today()).commit();
    }

    static void confirm() {
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
    }

    /** The message of the latest alert dialog, "" before any. */
    static String shown() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? "" : shadowOf(d).getMessage().toString();
    }

    private static void type(Chat2Ac chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_msg)).setText(text);
        chat.findViewById(R.id.sendbtn).performClick();
    }

    static Store.Message last(ChatServer server) {
        synchronized (server.store()) {
            return server.store().messages.get(server.store().messages.size() - 1);
        }
    }

    /** The texts of the message rows shown, date rows left out. */
    private static List<String> texts(Chat2Ac chat) {
        ListView list = chat.findViewById(R.id.messagesContainer);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ChatMessage m = (ChatMessage) list.getAdapter().getItem(i);
            // Date separator rows have an empty time, which is how they are left out.
            if (!m.time.isEmpty()) out.add(m.text);
        }
        return out;
    }
}
