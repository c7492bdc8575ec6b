package kr.fendalia.chat.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import kr.fendalia.chat.server.Store.Message;
import kr.fendalia.chat.server.Store.Room;
import kr.fendalia.chat.server.Store.User;

import static kr.fendalia.chat.server.Req.obj;
import static kr.fendalia.chat.server.Req.reply;

/**
 * Chat rooms and messages. A note opens a room; chat in it is free unless the room is a coin chat
 * (bang_ispay > 0), where each text or photo of the payer moves that many coins to the partner.
 * Leaving a room closes it for both.
 */
class RoomApi {
    static final int PAGE = 30;

    static void register(Map<String, ChatServer.Api> m) {
        m.put("bang_list", RoomApi::list);
        m.put("bang_delete", RoomApi::delete);
        m.put("bang_delete_all", RoomApi::delete);
        m.put("bang_read_all", RoomApi::readAll);
        m.put("bang_2message_page", RoomApi::page);
        m.put("bang_message_2notread", RoomApi::poll);
        m.put("mess_3send", RoomApi::send);
        m.put("gift_3send", RoomApi::gift);
        m.put("bang_coin", RoomApi::coinRequest);
        m.put("bang_coin_ok", RoomApi::coinAnswer);
    }

    /** The MR row as {@code viewer} sees it. */
    static JSONObject row(Store s, int viewer, Message m) {
        User u = s.users.get(m.from);
        return obj("mess_sno", "" + m.sno, "mess_isme", m.from == viewer, "mess_mess", m.text, "mess_gubun", m.gubun,
                "mess_wdate", Store.date(m.wdate), "user_thum", s.thumbUrl(u.photo), "user_image", s.imageUrl(u.photo),
                "user_name", u.name, "user_sex", u.sex, "user_sno", "" + u.sno, "mess_add1", m.add1,
                "mess_add2", m.add2, "mess_add3", m.add3, "user_auth", u.auth);
    }

    static JSONObject list(Req r) {
        Store s = r.store;
        User me = r.me();
        JSONObject out = reply(1, "", "pageEnd", 1, "bcount", "0");
        r.server.versionFields(out);
        Req.put(out, "user_point", me == null ? 0 : me.point, "data_list", Req.arr(new ArrayList<>()));
        String denied = BoardApi.denied(me);
        if (!denied.isEmpty()) return Req.put(out, "success", 4, "message", denied);
        List<Room> mine = new ArrayList<>();
        for (Room room : s.rooms.values()) {
            if (room.has(me.sno) && !room.gone.contains(me.sno) && room.count > 0
                    && (!r.s("view_friend").equals("Y") || s.friendsOf(me.sno).contains(room.other(me.sno)))) {
                mine.add(room);
            }
        }
        mine.sort((a, b) -> Long.compare(b.udate, a.udate));
        List<JSONObject> rows = new ArrayList<>();
        int unread = 0;
        for (Room room : mine) {
            User u = s.users.get(room.other(me.sno));
            int n = s.unread(room, me.sno);
            unread += n;
            rows.add(obj("bang_sno", "" + room.sno, "noread", n, "bang_udate", Store.date(room.udate),
                    "user_sno", "" + u.sno, "user_name", u.name, "user_sex", u.sex, "user_distance", Store.shownDistance(me, u),
                    "user_age", u.age, "user_thum", s.thumbUrl(u.photo), "bang_memo", room.memo,
                    "is_friend", s.friendsOf(me.sno).contains(u.sno) ? "<font color='#46C97E'>친구</font>" : "",
                    "user_auth", u.auth, "user_mind", "", "user_asset", BoardApi.asset(u), "bang_ispay", room.ispay));
        }
        return Req.put(out, "bcount", "" + unread, "data_list", Req.arr(rows));
    }

    static JSONObject delete(Req r) {
        User me = r.me();
        if (me == null) return reply(0, "회원 정보가 없습니다.");
        boolean all = r.path.equals("bang_delete_all");
        Room one = r.store.rooms.get(r.i("bang_sno", 0));
        if (!all && (one == null || !one.has(me.sno))) return reply(0, "대화방을 찾을 수 없습니다.");
        for (Room room : r.store.rooms.values()) {
            if (room.has(me.sno) && (all || room == one)) {
                room.gone.add(me.sno);
                room.status = "C";
                for (Message m : r.store.messages) if (m.room == room.sno && m.to == me.sno) m.read = true;
            }
        }
        return reply(1, "대화방을 나갔습니다.");
    }

    static JSONObject readAll(Req r) {
        User me = r.me();
        if (me == null) return reply(0, "회원 정보가 없습니다.");
        for (Message m : r.store.messages) if (m.to == me.sno) m.read = true;
        return reply(1, "모든 대화를 읽음으로 표시했습니다.");
    }

    /**
     * The room named by bang_sno, or (when it is "") the open room with the partner, created if needed;
     * a system account (the customer centre) greets in the room it opens.
     */
    static Room room(Req r, User me, String partnerParam) {
        Store s = r.store;
        if (!r.s("bang_sno").isEmpty()) {
            Room room = s.rooms.get(r.i("bang_sno", 0));
            return room != null && room.has(me.sno) ? room : null;
        }
        User other = s.partner(r.i(partnerParam, 0));
        if (other == null || other.sno == me.sno) return null;
        Room room = s.openRoom(me.sno, other.sno);
        if (room == null && other.sno < 100) {
            room = s.findOrCreateRoom(other.sno, me.sno);
            s.addMessage(room, other.sno, "N", "안녕하세요, " + other.name + "입니다. 궁금하신 점을 남겨 주세요.");
        }
        return room != null ? room : s.findOrCreateRoom(me.sno, other.sno);
    }

    static String consulText(Room room, int me) {
        if (room.ispay <= 0) return "";
        return room.payer == me
                ? "코인채팅방입니다. 메시지를 보낼 때마다 상대방에게 <b>" + room.ispay + "코인</b>이 전달됩니다."
                : "코인채팅방입니다. 상대방의 메시지 1개당 <b>" + room.ispay + "코인</b>이 적립됩니다.";
    }

    static JSONObject page(Req r) {
        Store s = r.store;
        User me = r.me();
        JSONObject out = obj("success", 1, "message", "", "pageEnd", 1, "bang_ispay", 0, "bang_user_sno", "",
                "bang_status", "", "bang_sno", r.s("bang_sno"), "data_list", Req.arr(new ArrayList<>()),
                "flag_friend", false, "flag_block", false, "user_point", me == null ? 0 : me.point, "txt_consul", "",
                "point_view", false, "chatAlarm", "", "user_sex", "", "user_age", "", "user_distance", "");
        if (me == null || me.status.equals("B")) return Req.put(out, "success", 4, "message", BoardApi.denied(me));
        Room room = room(r, me, "user_sno2");
        if (room == null) return Req.put(out, "success", 0, "message", "대화방을 찾을 수 없습니다.");
        User other = s.users.get(room.other(me.sno));
        List<Message> all = new ArrayList<>();
        for (Message m : s.messagesOf(room.sno)) {
            if (m.gubun.equals("K")) continue;
            all.add(m);
            if (m.to == me.sno) m.read = true;
        }
        Collections.reverse(all);
        List<Message> page = new ArrayList<>();
        int end = Req.page(all, r.page(), PAGE, page);
        List<JSONObject> rows = new ArrayList<>();
        for (Message m : page) rows.add(row(s, me.sno, m));
        boolean person = other.sno >= 100;
        return Req.put(out, "pageEnd", end, "bang_ispay", room.ispay, "bang_user_sno", room.payer == 0 ? "" : "" + room.payer,
                "bang_status", room.status, "bang_sno", "" + room.sno, "data_list", Req.arr(rows),
                "flag_friend", s.friendsOf(me.sno).contains(other.sno), "flag_block", s.blocked(me.sno, other.sno),
                "txt_consul", consulText(room, me.sno), "point_view", room.ispay > 0,
                "user_sex", person ? other.sex : "", "user_age", person ? other.age : "",
                "user_distance", person ? Store.distance(me, other) : "");
    }

    static JSONObject poll(Req r) {
        Store s = r.store;
        User me = r.me();
        JSONObject out = reply(1, "", "user_point", me == null ? 0 : me.point, "data_list", Req.arr(new ArrayList<>()));
        Room room = s.rooms.get(r.i("bang_sno", 0));
        if (me == null || room == null || !room.has(me.sno) || room.gone.contains(me.sno)) {
            return Req.put(out, "success", 99, "message", "대화방이 존재하지 않습니다.");
        }
        if (room.status.equals("C")) return Req.put(out, "success", 99, "message", "상대방이 대화방을 나갔습니다.");
        List<JSONObject> rows = new ArrayList<>();
        for (Message m : s.messagesOf(room.sno)) {
            if (m.to == me.sno && !m.read) {
                m.read = true;
                rows.add(row(s, me.sno, m));
            }
        }
        return Req.put(out, "data_list", Req.arr(rows));
    }

    static JSONObject send(Req r) {
        Store s = r.store;
        User me = r.me();
        String text = r.s("to_message"), code = r.s("gift_code"), image = r.s("gift_image");
        byte[] photo = r.file("bf_file[]");
        JSONObject out = reply(0, "", "user_point", me == null ? 0 : me.point, "chatAlarm", "",
                "bang_sno", r.s("bang_sno"), "data_list", Req.arr(new ArrayList<>()));
        if (me == null || me.name.isEmpty()) return Req.put(out, "message", "회원 정보가 없습니다.");
        Room room = room(r, me, "to_user_sno");
        if (room == null) return Req.put(out, "message", "대화방을 찾을 수 없습니다.");
        Req.put(out, "bang_sno", "" + room.sno);
        User other = s.users.get(room.other(me.sno));
        if (room.status.equals("C")) return Req.put(out, "message", "대화가 종료된 방입니다.");
        if (s.blocked(other.sno, me.sno)) return Req.put(out, "message", "상대방이 메시지를 받지 않는 상태입니다.");
        if (text.isEmpty() && photo == null) return Req.put(out, "message", "메시지를 입력해 주세요.");
        boolean plain = code.isEmpty() || code.equals("COIN_OK");
        int charged = code.isEmpty() && room.ispay > 0 && room.payer == me.sno && other.sno >= 100
                ? room.ispay * ((photo != null ? 1 : 0) + (text.isEmpty() ? 0 : 1)) : 0;
        if (me.point < charged) return Req.put(out, "success", 2, "message", BoardApi.NO_COIN);
        List<Message> sent = new ArrayList<>();
        if (photo != null) {
            Message m = s.addMessage(room, me.sno, "M", "");
            m.text = m.sno + ".jpg";
            s.files.put("chat/" + me.sno + "/" + m.text, photo);
            s.files.put("chat/" + me.sno + "/thum_" + m.text, photo);
            sent.add(m);
        }
        if (!text.isEmpty()) {
            Message m = s.addMessage(room, me.sno, code.equals("COIN") ? "C" : plain ? "N" : "G", text);
            if (!plain) m.add1 = image;
            sent.add(m);
        }
        String alarm = "";
        if (charged > 0) {
            s.transfer(me, other, charged, "코인채팅 메시지", "코인채팅 메시지 적립");
            alarm = "메시지를 보내 <b>" + charged + "코인</b>이 상대방에게 전달되었습니다.";
        }
        if (code.equals("COIN_OK")) s.addMessage(room, me.sno, "K", "방 정보가 바뀌었습니다.");
        me.udate = Store.now();
        List<JSONObject> rows = new ArrayList<>();
        for (Message m : sent) rows.add(row(s, me.sno, m));
        return Req.put(out, "success", 1, "user_point", me.point, "chatAlarm", alarm, "data_list", Req.arr(rows));
    }

    static JSONObject gift(Req r) {
        Store s = r.store;
        User me = r.me();
        int amount = r.i("gift_point", 0);
        JSONObject out = reply(0, "", "giftCode", "", "giftImage", "");
        User to = s.member(r.i("to_user_sno", 0));
        if (me == null || me.name.isEmpty()) return Req.put(out, "message", "회원 정보가 없습니다.");
        if (to == null || to.sno < 100 || to.sno == me.sno) return Req.put(out, "message", "선물할 회원을 찾을 수 없습니다.");
        if (s.blocked(to.sno, me.sno)) return Req.put(out, "message", "상대방이 선물을 받지 않는 상태입니다.");
        if (amount < 1) return Req.put(out, "message", "선물할 코인을 입력해 주세요.");
        if (me.point < amount) return Req.put(out, "success", 2, "message", BoardApi.NO_COIN);
        s.transfer(me, to, amount, "코인 선물", "코인 선물 받음");
        return reply(1, "<b>" + amount + "코인</b>을 선물했습니다.", "giftCode", "P" + amount, "giftImage", "coin.png");
    }

    static JSONObject coinRequest(Req r) {
        Store s = r.store;
        User me = r.me();
        int coin = r.i("talk_coin", -1);
        Room room = me == null ? null : s.rooms.get(r.i("bang_sno", 0));
        if (room == null || !room.has(me.sno) || room.status.equals("C") || room.other(me.sno) < 100) {
            return reply(0, "대화방을 찾을 수 없습니다.", "ch_sno", "");
        }
        if (coin < 0 || coin > 100) return reply(0, "코인을 선택해 주세요.", "ch_sno", "");
        Store.CoinRequest c = new Store.CoinRequest();
        c.sno = s.next("coin");
        c.room = room.sno;
        c.requester = me.sno;
        c.coin = coin;
        s.coinRequests.put(c.sno, c);
        return reply(1, coin == 0 ? "<b>일반 채팅</b>으로 전환을 요청합니다."
                : "<b>코인채팅</b> 전환을 요청합니다.<br>수락하면 메시지 1개당 <b>" + coin + "코인</b>이 상대에게 적립됩니다.",
                "ch_sno", "" + c.sno);
    }

    static JSONObject coinAnswer(Req r) {
        Store s = r.store;
        User me = r.me();
        String ok = r.s("ch_ok");
        Store.CoinRequest c = s.coinRequests.get(r.i("ch_sno", 0));
        Room room = c == null ? null : s.rooms.get(c.room);
        if (me == null || room == null || !room.has(me.sno) || c.requester == me.sno) return reply(0, "요청을 찾을 수 없습니다.", "ch_ok", "");
        if (!c.answer.isEmpty()) return reply(0, "이미 응답한 요청입니다.", "ch_ok", c.answer);
        if (!ok.equals("Y") && !ok.equals("R")) return reply(0, "수락 또는 거절을 선택해 주세요.", "ch_ok", "");
        c.answer = ok;
        for (Message m : s.messagesOf(room.sno)) if (m.gubun.equals("C") && m.add1.equals("" + c.sno)) m.add3 = ok;
        if (ok.equals("R")) return reply(1, "코인채팅 요청을 거절했습니다.", "ch_ok", ok);
        room.ispay = c.coin;
        room.payer = c.coin > 0 ? me.sno : 0;
        return reply(1, c.coin > 0 ? "코인채팅 요청을 수락했습니다. 이제 메시지 1개당 " + c.coin + "코인이 상대방에게 전달됩니다."
                : "일반 채팅 전환을 수락했습니다.", "ch_ok", ok);
    }
}
