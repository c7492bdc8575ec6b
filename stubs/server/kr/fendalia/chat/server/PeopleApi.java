package kr.fendalia.chat.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import kr.fendalia.chat.server.Store.User;

import static kr.fendalia.chat.server.Req.obj;
import static kr.fendalia.chat.server.Req.reply;

/** User lists and search, friends, blocks and reports. */
class PeopleApi {
    static void register(Map<String, ChatServer.Api> m) {
        m.put("user_list_new", r -> userList(r, r.s("view_mode")));
        m.put("user_search", r -> userList(r, r.s("view_mode")));
        m.put("friend_list", r -> marked(r, r.store.friends));
        m.put("block_list", r -> marked(r, r.store.blocks));
        m.put("friend_ex", r -> mark(r, r.store.friends, "bl_user_sno", false, "친구가 해제되었습니다."));
        m.put("block_ex", r -> mark(r, r.store.blocks, "bl_user_sno", false, "차단이 해제되었습니다."));
        m.put("bang_block", r -> {
            boolean on = !r.s("flag_block").equals("N");
            return mark(r, r.store.blocks, "bl_user_sno", on, on ? "차단되었습니다." : "차단이 해제되었습니다.");
        });
        m.put("bang_friend", r -> {
            boolean on = !r.s("flag_friend").equals("N");
            return mark(r, r.store.friends, "fr_user_sno", on, on ? "친구로 등록되었습니다." : "친구가 해제되었습니다.");
        });
        m.put("police_report", PeopleApi::report);
    }

    /** The UR row of user lists. */
    static JSONObject userRow(Store s, User me, User u) {
        return obj("user_distance", Store.shownDistance(me, u), "user_sno", "" + u.sno,
                "user_name", u.name, "user_sex", u.sex, "user_age", u.age, "user_thum", s.thumbUrl(u.photo),
                "user_image", s.imageUrl(u.photo), "user_udate", Store.date(u.udate), "user_subject", u.subject,
                "user_auth", u.auth, "user_mind", "", "user_action", "", "user_asset", BoardApi.asset(u));
    }

    static JSONObject userList(Req r, String sex) {
        Store s = r.store;
        User me = r.me();
        String denied = BoardApi.denied(me);
        JSONObject out = reply(1, "", "pageEnd", 1, "user_list", Req.arr(new ArrayList<>()));
        if (!denied.isEmpty()) return Req.put(out, "success", 4, "message", denied);
        String keyword = r.s("keyword");
        List<User> all = new ArrayList<>();
        for (User u : s.users.values()) {
            if ((u != me && !BoardApi.listed(s, me, u)) || (!sex.isEmpty() && !u.sex.equals(sex))) continue;
            if (r.s("photo_only").equals("Y") && u.photo.isEmpty()) continue;
            if (!keyword.isEmpty() && !u.name.contains(keyword) && !u.subject.contains(keyword)) continue;
            all.add(u);
        }
        Comparator<User> recent = Comparator.comparingLong((User u) -> -u.udate).thenComparingInt(u -> -u.sno);
        all.sort(r.s("view_order").contains("거리") ? Comparator.comparingDouble((User u) -> BoardApi.km(me, u)).thenComparing(recent) : recent);
        List<User> page = new ArrayList<>();
        int end = Req.page(all, r.page(), BoardApi.PAGE, page);
        List<JSONObject> rows = new ArrayList<>();
        for (User u : page) rows.add(userRow(s, me, u));
        return Req.put(out, "pageEnd", end, "user_list", Req.arr(rows));
    }

    static JSONObject marked(Req r, Map<Integer, Set<Integer>> table) {
        Store s = r.store;
        User me = r.me();
        List<JSONObject> rows = new ArrayList<>();
        if (me != null) {
            for (int sno : table.getOrDefault(me.sno, Set.of())) {
                User u = s.users.get(sno);
                if (u != null && !u.out) rows.add(userRow(s, me, u));
            }
        }
        List<JSONObject> page = new ArrayList<>();
        int end = Req.page(rows, r.page(), BoardApi.PAGE, page);
        return reply(me == null ? 4 : 1, me == null ? BoardApi.denied(null) : "", "pageEnd", end, "user_list", Req.arr(page));
    }

    static JSONObject mark(Req r, Map<Integer, Set<Integer>> table, String param, boolean on, String done) {
        User me = r.me();
        int other = r.i(param, 0);
        if (me == null) return reply(0, "회원 정보가 없습니다.");
        if (other == me.sno || r.store.partner(other) == null) return reply(0, "회원을 찾을 수 없습니다.");
        Set<Integer> set = table == r.store.friends ? r.store.friendsOf(me.sno) : r.store.blocksOf(me.sno);
        if (on) set.add(other);
        else set.remove(other);
        return reply(1, done);
    }

    static JSONObject report(Req r) {
        User me = r.me();
        User to = r.store.users.get(r.i("user_sno2", 0));
        if (me == null || to == null) return reply(0, "신고할 회원을 찾을 수 없습니다.");
        if (r.s("content").isEmpty() && r.s("poli_code").isEmpty()) return reply(0, "신고 내용을 입력해 주세요.");
        Store.Report p = new Store.Report();
        p.sno = r.store.next("report");
        p.from = me.sno;
        p.to = to.sno;
        p.code = r.s("poli_code");
        p.content = r.s("content");
        p.page = r.s("poli_page");
        p.wdate = Store.now();
        r.store.reports.add(p);
        return reply(1, "신고가 접수되었습니다. 검토 후 조치하겠습니다.");
    }
}
