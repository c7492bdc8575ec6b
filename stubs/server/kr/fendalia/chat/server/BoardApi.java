/*
 * Answers the board and note requests against the shared Store. Each user keeps at most one plain
 * talk and one coin talk, found with talkOf; a talk write overwrites it or creates it if missing.
 * The list requests page through 20 talks at a time, anchored at first_value, so talks updated
 * after the first page don't shift later pages. Lists skip authors who left, have status B or are
 * blocked by the caller, and can filter by photo, sex, keyword and distance. A note costs the
 * sender one coin and opens or reuses a room through findOrCreateRoom; a coin note also stamps the
 * room with the talk's price and the payer. A group note picks up to 10 or 30 listed members of
 * one sex and age range, nearest or most recent first, and charges one coin per recipient.
 */
package kr.fendalia.chat.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import kr.fendalia.chat.server.Store.Talk;
import kr.fendalia.chat.server.Store.User;

import static kr.fendalia.chat.server.Req.obj;
import static kr.fendalia.chat.server.Req.reply;

/** Talk board posts, custom phrases, notes (1 coin each), coin-chat notes and group notes. */
class BoardApi {
    static final int PAGE = 20;

    static void register(Map<String, ChatServer.Api> m) {
        m.put("talk_list_new", BoardApi::talkList);
        m.put("talk_clist", BoardApi::talkList);
        m.put("talk_get", r -> talkGet(r, false));
        m.put("consul_get", r -> talkGet(r, true));
        m.put("talk_write", r -> talkWrite(r, false));
        m.put("consul_write", r -> talkWrite(r, true));
        m.put("talk_delete2", BoardApi::talkDelete);
        m.put("talk_permit_list", BoardApi::permitList);
        m.put("talk_permit", BoardApi::permit);
        m.put("talk_permit_delete", BoardApi::permitDelete);
        m.put("talk_3send", r -> note(r, false));
        m.put("consul_3send", r -> note(r, true));
        m.put("chat_group", BoardApi::groupNote);
    }

    /** Why a caller may not use the lists ("" = fine); answered with code 4. */
    static String denied(User u) {
        if (u == null) return "인증정보에 오류가 발생하였습니다. 앱을 다시 시작해 주세요.";
        return u.status.equals("B") ? "이용이 제한된 계정입니다. 고객센터로 문의해 주세요." : "";
    }

    /** A user shown in lists: registered, live, not a system account, not blocked by {@code me}. */
    static boolean listed(Store s, User me, User u) {
        return u != null && u.sno >= 100 && !u.out && !u.name.isEmpty() && !u.status.equals("B")
                && u.sno != me.sno && !s.blocked(me.sno, u.sno);
    }

    static String asset(User u) {
        return u.assetView.equals("Y") ? "" + u.point : "";
    }

    static JSONObject talkRow(Store s, User me, Talk t) {
        User u = s.users.get(t.user);
        JSONObject o = obj("talk_sno", "" + t.sno, "talk_memo", t.memo, "talk_udate", Store.date(t.udate));
        for (int k = 0; k < 5; k++) {
            String n = k == 0 ? "" : "" + (k + 1);
            Req.put(o, "talk_image" + n, s.imageUrl(t.keys[k]), "talk_thum" + n, s.thumbUrl(t.keys[k]));
        }
        return Req.put(o, "talk_distance", Store.shownDistance(me, u), "talk_coin", "" + t.coin, "user_sno", "" + u.sno,
                "user_name", u.name, "user_sex", u.sex, "user_age", u.age, "user_image", s.imageUrl(u.photo),
                "user_thum", s.thumbUrl(u.photo), "user_admin", "N", "ad_img", "", "ad_title", "", "ad_memo", "",
                "ad_url", "", "user_auth", u.auth, "user_mind", "", "user_asset", asset(u));
    }

    static JSONObject talkList(Req r) {
        Store s = r.store;
        User me = r.me();
        String anchor = r.s("first_value").isEmpty() || r.page() == 1 ? "" + Store.now() : r.s("first_value");
        JSONObject out = obj("success", 1, "pageEnd", 1, "data_list", Req.arr(new ArrayList<>()), "first_value", anchor);
        r.server.versionFields(out);
        Req.put(out, "search_able", "", "message", "");
        if (!denied(me).isEmpty()) return Req.put(out, "success", 4, "message", denied(me));
        String distance = r.s("distance"), pop = r.s("userpop"), keyword = r.s("keyword");
        long until = Long.parseLong(anchor.matches("\\d+") ? anchor : "" + Long.MAX_VALUE);
        List<Talk> all = new ArrayList<>();
        for (Talk t : s.talks.values()) {
            User u = s.users.get(t.user);
            if (u == null || u.out || u.status.equals("B") || s.blocked(me.sno, u.sno) || t.udate > until) continue;
            if (r.s("photo_only").equals("Y") && t.keys[0].isEmpty()) continue;
            if ((pop.equals("M") || pop.equals("F")) && !u.sex.equals(pop)) continue;
            if (keyword.length() >= 2 && !t.memo.contains(keyword) && !u.name.contains(keyword)) continue;
            if (distance.matches("\\d+") && Store.located(me)) {
                String d = Store.distance(me, u);
                if (d.isEmpty() || Double.parseDouble(d) > Integer.parseInt(distance)) continue;
            }
            all.add(t);
        }
        Comparator<Talk> order = Comparator.comparingLong((Talk t) -> -t.udate).thenComparingInt(t -> -t.sno);
        if (pop.equals("pop")) order = Comparator.comparingInt((Talk t) -> -s.users.get(t.user).popular).thenComparing(order);
        if (distance.equals("me")) order = Comparator.comparingDouble((Talk t) -> km(me, s.users.get(t.user))).thenComparing(order);
        all.sort(order);
        List<Talk> page = new ArrayList<>();
        int end = Req.page(all, r.page(), PAGE, page);
        List<JSONObject> rows = new ArrayList<>();
        for (Talk t : page) rows.add(talkRow(s, me, t));
        return Req.put(out, "pageEnd", end, "data_list", Req.arr(rows));
    }

    /** Distance for sorting; unknown places sort last. */
    static double km(User a, User b) {
        String d = Store.distance(a, b);
        return d.isEmpty() ? Double.MAX_VALUE : Double.parseDouble(d);
    }

    static JSONObject talkGet(Req r, boolean coin) {
        User me = r.me();
        Store s = r.store;
        String denied = denied(me);
        Talk t = me == null ? null : s.talkOf(me.sno, coin);
        JSONObject talk = obj("talk_memo", t == null ? "" : t.memo, "talk_coin", t == null ? "" : "" + t.coin);
        for (int k = 0; k < 5; k++) {
            String n = k == 0 ? "" : "" + (k + 1);
            String key = t == null ? "" : t.keys[k];
            Req.put(talk, "talk_only" + n, key, "talk_thum" + n, s.thumbUrl(key));
        }
        return reply(!denied.isEmpty() ? 4 : t == null ? 0 : 1, denied, "talk", talk);
    }

    static JSONObject talkWrite(Req r, boolean coin) {
        User me = r.me();
        Store s = r.store;
        String content = r.s("content");
        int price = r.i("talk_coin", 0);
        if (me == null || me.name.isEmpty()) return reply(0, "회원 정보가 없습니다.");
        if (!denied(me).isEmpty()) return reply(0, denied(me));
        if (content.length() < 2 || content.length() > 150) return reply(0, "내용은 2~150자로 입력해 주세요.");
        if (coin && (price < 1 || price > 100)) return reply(0, "코인을 선택해 주세요.");
        String[] keys = new String[5];
        for (int k = 0; k < 5; k++) {
            keys[k] = k > 0 && !coin ? "" : r.s("talk_image" + (k == 0 ? "" : "" + (k + 1)));
            if (!keys[k].isEmpty() && s.photo(me.sno, keys[k]) == null) return reply(0, "승인된 사진을 선택해 주세요.");
        }
        Talk t = s.talkOf(me.sno, coin);
        if (t == null) {
            t = new Talk();
            t.sno = s.next("talk");
            t.user = me.sno;
            s.talks.put(t.sno, t);
        }
        t.memo = content;
        t.coin = coin ? price : 0;
        t.keys = keys;
        if (!r.s("consul").isEmpty()) t.consul = r.s("consul");
        t.bbs = r.s("bbs");
        t.udate = Store.now();
        me.udate = t.udate;
        return reply(1, coin ? "" : "톡이 등록되었습니다.");
    }

    static JSONObject talkDelete(Req r) {
        User me = r.me();
        Talk t = r.store.talks.get(r.i("talk_sno", 0));
        if (me == null || t == null || t.user != me.sno) return reply(0, "삭제할 수 없는 글입니다.");
        r.store.talks.remove(t.sno);
        return reply(1, "삭제되었습니다.");
    }

    static JSONObject permitList(Req r) {
        User me = r.me();
        List<JSONObject> basic = new ArrayList<>(), mine = new ArrayList<>();
        basic.add(obj("ment", ""));
        for (int k = 0; k < r.store.pageArray("phrases").length(); k++) basic.add(obj("ment", r.store.pageArray("phrases").optString(k)));
        for (Store.Phrase p : r.store.phrases.values()) {
            if (me != null && p.user == me.sno) {
                mine.add(obj("talk_sno", "" + p.sno, "talk_memo", p.memo, "talk_ok", p.ok,
                        "talk_view", p.ok.equals("Y") ? "<font color='#46C97E'>승인</font>" : "<font color='#999999'>심사중</font>"));
            }
        }
        return reply(me == null ? 0 : 1, "", "basic_list", Req.arr(basic), "data_list", Req.arr(mine));
    }

    static JSONObject permit(Req r) {
        User me = r.me();
        Store s = r.store;
        String content = r.s("content");
        if (me == null || me.name.isEmpty()) return reply(0, "회원 정보가 없습니다.");
        if (content.length() < 2 || content.length() > 150) return reply(0, "문구는 2~150자로 입력해 주세요.");
        int count = 0;
        for (Store.Phrase p : s.phrases.values()) if (p.user == me.sno) count++;
        if (count >= 9) return reply(0, "문구는 9개까지 등록할 수 있습니다. 기존 문구를 삭제해 주세요.");
        Store.Phrase p = new Store.Phrase();
        p.sno = s.next("phrase");
        p.user = me.sno;
        p.memo = content;
        p.now = r.s("talk_now").equals("Y") ? "Y" : "N";
        s.phrases.put(p.sno, p);
        if (p.now.equals("Y")) {
            Talk t = s.talkOf(me.sno, false);
            if (t == null) {
                t = new Talk();
                t.sno = s.next("talk");
                t.user = me.sno;
                t.keys[0] = me.photo;
                s.talks.put(t.sno, t);
            }
            t.memo = content;
            t.udate = Store.now();
        }
        return reply(1, "문구가 <b>승인</b>되었습니다." + (p.now.equals("Y") ? "<br>톡으로 바로 등록했습니다." : ""));
    }

    static JSONObject permitDelete(Req r) {
        User me = r.me();
        Store.Phrase p = r.store.phrases.get(r.i("talk_sno", 0));
        if (me == null || p == null || p.user != me.sno) return reply(0, "삭제할 수 없는 문구입니다.");
        r.store.phrases.remove(p.sno);
        return reply(1, "삭제되었습니다.");
    }

    static final String NO_COIN = "코인이 부족합니다.<br>코인을 충전한 후 다시 이용해 주세요.";

    /** A first note (1 coin) opening a room; with {@code coin} the room becomes a coin chat. */
    static JSONObject note(Req r, boolean coin) {
        Store s = r.store;
        User me = r.me();
        String text = r.s("to_message");
        JSONObject out = reply(0, "", "save_ment", text, "user_point", me == null ? 0 : me.point);
        User to = s.member(r.i("to_user_sno", 0));
        String err = me == null || me.name.isEmpty() ? "회원 정보가 없습니다." : !denied(me).isEmpty() ? denied(me)
                : to == null || to.sno < 100 ? "상대 회원을 찾을 수 없습니다."
                : to.sno == me.sno ? "본인에게는 쪽지를 발송할 수 없습니다."
                : text.isEmpty() || text.length() > 200 ? "쪽지 내용은 1~200자로 입력해 주세요."
                : s.blocked(to.sno, me.sno) ? "상대 회원이 쪽지를 받지 않는 상태입니다." : null;
        int price = 0;
        if (err == null && coin) {
            Talk t = s.talkOf(to.sno, true);
            price = t != null ? t.coin : r.i("to_coin", 0);
            if (price < 1) err = "코인 채팅글을 찾을 수 없습니다.";
        }
        if (err != null) return Req.put(out, "message", err);
        if (me.point < 1) return Req.put(out, "success", 2, "message", NO_COIN);
        s.addPoint(me, -1, coin ? "코인채팅 쪽지 발송" : "쪽지 발송", to.sno);
        Store.Room room = s.findOrCreateRoom(me.sno, to.sno);
        if (coin) {
            room.ispay = price;
            room.payer = me.sno;
        }
        s.addMessage(room, me.sno, "N", text);
        to.popular++;
        me.udate = Store.now();
        return Req.put(out, "success", 1, "message", "쪽지를 보냈습니다.", "user_point", me.point);
    }

    static JSONObject groupNote(Req r) {
        Store s = r.store;
        User me = r.me();
        String text = r.s("to_message"), area = r.s("to_area"), sex = r.s("to_sex");
        int age1 = r.i("to_age1", 18), age2 = r.i("to_age2", 70);
        JSONObject out = reply(0, "", "user_point", me == null ? 0 : me.point);
        if (me == null || me.name.isEmpty() || !denied(me).isEmpty()) return Req.put(out, "message", "회원 정보가 없습니다.");
        if (text.length() < 2 || text.length() > 200) return Req.put(out, "message", "쪽지 내용은 2~200자로 입력해 주세요.");
        boolean near = area.startsWith("A");
        if (near && !Store.located(me)) return Req.put(out, "message", "위치 정보가 없어 주변 회원을 찾을 수 없습니다.");
        List<User> to = new ArrayList<>();
        for (User u : s.users.values()) {
            int age = u.age.matches("\\d+") ? Integer.parseInt(u.age) : 0;
            if (listed(s, me, u) && !s.blocked(u.sno, me.sno) && u.sex.equals(sex) && age >= age1 && age <= age2
                    && (!near || Store.located(u))) {
                to.add(u);
            }
        }
        to.sort(near ? Comparator.comparingDouble(u -> km(me, u)) : Comparator.comparingLong(u -> -u.udate));
        int max = area.endsWith("2") ? 30 : 10;
        if (to.size() > max) to = to.subList(0, max);
        if (to.isEmpty()) return Req.put(out, "message", "조건에 맞는 회원이 없습니다.");
        if (me.point < to.size()) return Req.put(out, "success", 2, "message", NO_COIN.replace("<br>", "\n") + "\n(필요 코인: " + to.size() + ")");
        s.addPoint(me, -to.size(), "단체쪽지 발송 (" + to.size() + "명)", 0);
        for (User u : to) {
            s.addMessage(s.findOrCreateRoom(me.sno, u.sno), me.sno, "N", text);
            u.popular++;
        }
        return Req.put(out, "success", 1, "message", "쪽지를 보냈습니다.", "user_point", me.point);
    }
}
