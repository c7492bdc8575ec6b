/*
 * Answers the account requests against the shared in-memory Store: register maps each request name
 * to a handler, and each handler reads its parameters from Req, changes Store and builds a JSON
 * reply with Req.reply and Req.put. A device calls start first, which records the device under its
 * android_id and links the device to a user once one exists; until then it answers with a
 * provisional user that carries only that uuid. profile_save_s3 then creates or completes the
 * user, though photo_write may already have made a nameless user for a device still signing up.
 * Coins come through Store.addPoint: the join bonus once per new member and the attendance bonus
 * once per day. SMS codes wait in Store.smsCodes for three minutes and are removed when matched.
 */
package kr.fendalia.chat.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

import kr.fendalia.chat.server.Store.User;

import static kr.fendalia.chat.server.Req.obj;
import static kr.fendalia.chat.server.Req.reply;

/** Launch, account, profile, settings, SMS codes, location, attendance and the photo album. */
class AccountApi {
    static final int JOIN_BONUS = 10, ATTEND_BONUS = 2;
    static final Random RANDOM = new Random();

    static void register(Map<String, ChatServer.Api> m) {
        m.put("start", AccountApi::start);
        m.put("profile_check", AccountApi::profileCheck);
        m.put("profile_get", AccountApi::profileGet);
        m.put("profile_save_s3", AccountApi::profileSave);
        m.put("profile_out", AccountApi::profileOut);
        m.put("config_save", AccountApi::configSave);
        m.put("auth_sms_call", r -> smsCall(r, "인증번호를 발송했습니다. 문자로 받은 번호를 입력해 주세요."));
        m.put("auth_sms_auth", AccountApi::smsAuth);
        m.put("gps_update", AccountApi::gpsUpdate);
        m.put("attend_check", AccountApi::attendCheck);
        m.put("photo_list", AccountApi::photoList);
        m.put("photo_write", AccountApi::photoWrite);
        m.put("photo_delete", AccountApi::photoDelete);
    }

    /** The U object of start.php and profile_save_s3.php. */
    static JSONObject userJson(User u) {
        return obj("user_sno", u.sno == 0 ? "" : "" + u.sno, "user_uuid", u.uuid, "user_name", u.name,
                "user_age", u.age, "user_sex", u.sex, "user_subject", u.subject, "user_push", u.push,
                "user_bell", u.bell, "user_vib", u.vib, "user_video", u.video, "user_asset_view", u.assetView,
                "user_point", u.point, "user_auth", u.auth);
    }

    static JSONObject start(Req r) {
        Store s = r.store;
        String id = r.s("android_id");
        JSONObject out = reply(1, "", "auth_age", "N");
        r.server.versionFields(out);
        String base = s.base;
        Req.put(out, "today_talk", "", "talk_mode", r.server.talkMode,
                "server", obj("app1", base, "app2", base, "app3", base, "image", base, "chat", base),
                "user", userJson(new User()), "event", s.pageArray("events"));
        if (id.isEmpty()) return Req.put(out, "success", 0, "message", "기기 정보를 확인할 수 없습니다.");
        Store.Device d = s.devices.computeIfAbsent(id, k -> new Store.Device());
        d.androidId = id;
        d.token = r.s("gcm_id");
        d.model = r.s("user_model");
        d.ver = r.s("user_ver");
        d.market = r.s("user_market");
        User u = s.user(d.userSno);
        User asked = s.user(r.i("user_sno", 0));
        if (u == null && asked != null && asked.uuid.equals(id)) u = asked;
        if (u == null) {
            // Not registered yet: profile_save_s3 creates the user from this uuid.
            User provisional = new User();
            provisional.uuid = id;
            return Req.put(out, "user", userJson(provisional));
        }
        if (u.status.equals("B")) return Req.put(out, "success", 0, "message", "이용이 제한된 계정입니다.");
        d.userSno = u.sno;
        u.token = d.token;
        u.udate = Store.now();
        Store.Talk talk = s.talkOf(u.sno, false);
        boolean talkedToday = talk != null && Store.date(talk.udate).startsWith(Store.today());
        return Req.put(out, "auth_age", u.authAge, "user", userJson(u),
                "today_talk", talkedToday ? "" : Store.today());
    }

    static JSONObject profileCheck(Req r) {
        String id = r.s("user_uuid");
        for (User u : r.store.users.values()) {
            if (u.status.equals("B") && (u.uuid.equals(id) || u.sno == r.i("user_sno", -1))) {
                return reply(2, "이용이 제한된 기기입니다. 고객센터로 문의해 주세요.");
            }
        }
        return reply(1, "");
    }

    static JSONObject profileGet(Req r) {
        User u = r.me();
        Store s = r.store;
        JSONObject out = reply(u == null ? 0 : 1, u == null ? "회원 정보가 없습니다." : "",
                "attend", u != null && !u.attendDay.equals(Store.today()) ? "Y" : "N",
                "new_name", u == null ? "" : u.newName, "view_gifticon", u != null && ShopApi.withdrawable(u) > 0 ? "Y" : "N");
        if (u == null) u = new User();
        return Req.put(out, "user", obj("user_name", u.name, "user_age", u.age, "user_sex", u.sex,
                "user_subject", u.subject, "user_only", u.photo, "user_thum", s.thumbUrl(u.photo),
                "user_image", s.imageUrl(u.photo)));
    }

    static JSONObject profileSave(Req r) {
        Store s = r.store;
        User u = r.me();
        boolean isNew = u == null || u.name.isEmpty();
        String name = r.s("user_name"), sex = r.s("user_sex"), key = r.s("talk_image");
        int age = r.i("user_age", 0);
        String err = null;
        if (u == null && r.s("user_uuid").isEmpty()) err = "기기 정보를 확인할 수 없습니다. 앱을 다시 시작해 주세요.";
        else if (u != null && u.status.equals("B")) err = "이용이 제한된 계정입니다.";
        else if (name.length() < 2 || name.length() > 15) err = "닉네임은 2~15자로 입력해 주세요.";
        else if (age < 18 || age > 70) err = "나이를 선택해 주세요.";
        else if (isNew && !sex.equals("M") && !sex.equals("F")) err = "성별을 선택해 주세요.";
        else if (!key.isEmpty() && (u == null || s.photo(u.sno, key) == null)) err = "승인된 사진을 선택해 주세요.";
        for (User o : s.users.values()) {
            if (err == null && o != u && !o.out && (o.name.equals(name) || o.newName.equals(name))) err = "이미 사용중인 닉네임입니다.";
        }
        if (err != null) {
            return reply(u != null && u.status.equals("B") ? 4 : 0, err, "join_new", "",
                    "user", userJson(u == null ? new User() : u));
        }
        if (u == null) {
            u = new User();
            u.sno = s.next("user");
            u.uuid = r.s("user_uuid");
            s.users.put(u.sno, u);
        }
        if (isNew) {
            Store.Device d = s.devices.get(u.uuid);
            if (d != null) {
                d.userSno = u.sno;
                u.token = d.token;
            }
            u.sex = sex;
            s.addPoint(u, JOIN_BONUS, "가입 축하 코인", 0);
        }
        // A member's new nickname waits for approval; a new member's stands at once.
        u.newName = isNew || name.equals(u.name) ? "" : name;
        if (u.newName.isEmpty()) u.name = name;
        u.age = "" + age;
        u.subject = r.s("user_subject");
        u.photo = key;
        u.udate = Store.now();
        return reply(1, u.newName.isEmpty() ? "" : "새 닉네임 '" + u.newName + "'은(는) 승인 후 적용됩니다.",
                "join_new", isNew ? "Y" : "", "user", userJson(u));
    }

    static JSONObject profileOut(Req r) {
        User u = r.me();
        if (u == null) return reply(0, "회원 정보가 없습니다.");
        Store s = r.store;
        u.out = true;
        s.talks.values().removeIf(t -> t.user == u.sno);
        for (Store.Room room : s.rooms.values()) {
            if (room.has(u.sno)) {
                room.status = "C";
                room.gone.add(u.sno);
            }
        }
        for (Store.Device d : s.devices.values()) if (d.userSno == u.sno) d.userSno = 0;
        return reply(1, "탈퇴 처리되었습니다. 그동안 이용해 주셔서 감사합니다.");
    }

    static JSONObject configSave(Req r) {
        User u = r.me();
        if (u == null) return reply(0, "회원 정보가 없습니다.", "user", obj("user_push", "Y", "user_bell", "Y",
                "user_vib", "Y", "user_video", "Y", "user_asset_view", "N"));
        u.push = yn(r.s("user_push"), u.push);
        u.bell = yn(r.s("user_bell"), u.bell);
        u.vib = yn(r.s("user_vib"), u.vib);
        u.video = yn(r.s("user_video"), u.video);
        u.assetView = yn(r.s("user_asset_view"), u.assetView);
        if (!r.s("hash_key").isEmpty()) u.hashKey = r.s("hash_key");
        return reply(1, "", "user", obj("user_push", u.push, "user_bell", u.bell, "user_vib", u.vib,
                "user_video", u.video, "user_asset_view", u.assetView));
    }

    static String yn(String v, String old) {
        return v.equals("Y") || v.equals("N") ? v : old;
    }

    /** Makes a 4-digit code for the phone and keeps it where a test can read it (no SMS is sent). */
    static JSONObject smsCall(Req r, String okMessage) {
        String phone = r.s("auth_phone").replaceAll("[^0-9]", "");
        if (phone.length() < 10 || phone.length() > 11) return reply(0, "휴대폰 번호를 정확히 입력해 주세요.");
        String code = String.format("%04d", RANDOM.nextInt(10000));
        String text = "본인확인 인증번호 안내\n인증번호 [" + code + "]를 입력해 주세요.";
        r.store.smsCodes.put(phone, new String[] {code, "" + Store.now(), text});
        if (r.server.printSms) System.out.println("SMS to " + phone + ": " + text);
        return reply(1, okMessage);
    }

    /** True when the code matches the last one sent to the phone within 3 minutes; it is used up. */
    static boolean smsMatches(Req r) {
        String phone = r.s("auth_phone").replaceAll("[^0-9]", "");
        String[] c = r.store.smsCodes.get(phone);
        if (c == null || !c[0].equals(r.s("sms_auth")) || Store.now() - Long.parseLong(c[1]) > 180_000) return false;
        r.store.smsCodes.remove(phone);
        return true;
    }

    static JSONObject smsAuth(Req r) {
        User u = r.me();
        if (u == null) return reply(0, "회원 정보가 없습니다.", "user_auth", "N");
        if (!smsMatches(r)) return reply(0, "인증번호가 일치하지 않습니다.", "user_auth", u.auth);
        u.phone = r.s("auth_phone").replaceAll("[^0-9]", "");
        u.auth = "Y";
        u.authAge = "Y";
        return reply(1, "본인 인증이 완료되었습니다.", "user_auth", u.auth);
    }

    static JSONObject gpsUpdate(Req r) {
        User u = r.me();
        if (u == null) return reply(0, "회원 정보가 없습니다.");
        try {
            double lat = Double.parseDouble(r.s("user_lat")), lng = Double.parseDouble(r.s("user_lng"));
            if (lat != 0 || lng != 0) {
                u.lat = lat;
                u.lng = lng;
            }
        } catch (NumberFormatException ignored) {
            // unknown position: keep the stored one
        }
        u.udate = Store.now();
        return reply(1, "");
    }

    static JSONObject attendCheck(Req r) {
        User u = r.me();
        if (u == null || u.name.isEmpty()) return reply(0, "회원 정보가 없습니다.");
        if (u.attendDay.equals(Store.today())) return reply(1, "오늘은 이미 출석체크를 하셨습니다.<br>내일 다시 참여해 주세요.");
        u.attendDay = Store.today();
        r.store.addPoint(u, ATTEND_BONUS, "출석체크", 0);
        return reply(1, "출석체크 완료!<br><b>" + ATTEND_BONUS + "코인</b>이 지급되었습니다.");
    }

    static JSONObject photoList(Req r) {
        User u = r.me();
        Store s = r.store;
        List<JSONObject> rows = new ArrayList<>();
        for (Store.Photo p : s.photos.values()) {
            if (u == null || p.user != u.sno) continue;
            rows.add(0, obj("p_sno", "" + p.sno, "p_ok", p.ok, "p_view", p.ok.equals("Y") ? "승인" : p.ok.equals("R") ? "거절" : "심사중",
                    "p_thum", s.thumbUrl(p.key), "p_image", s.imageUrl(p.key), "p_wdate", Store.date(p.wdate), "p_only", p.key));
        }
        return reply(u == null ? 0 : 1, "", "data_list", Req.arr(rows));
    }

    static JSONObject photoWrite(Req r) {
        User u = r.me();
        byte[] jpeg = r.file("bf_file[]");
        Store s = r.store;
        if (u == null && r.i("user_sno", 0) == 0 && s.devices.containsKey(r.s("user_uuid"))) {
            // A device still signing up keeps its album in a nameless user; profile_save_s3 completes it.
            u = new User();
            u.sno = s.next("user");
            u.uuid = r.s("user_uuid");
            s.users.put(u.sno, u);
        }
        if (u == null) return reply(0, "회원 정보가 없습니다.");
        if (jpeg == null) return reply(0, "사진을 선택해 주세요.");
        Store.Photo p = new Store.Photo();
        p.sno = s.next("photo");
        p.user = u.sno;
        p.key = "photo/" + u.sno + "/" + p.sno + ".jpg";
        p.wdate = Store.now();
        s.photos.put(p.sno, p);
        s.files.put(p.key, jpeg);
        s.files.put("photo/" + u.sno + "/thum_" + p.sno + ".jpg", jpeg);
        return reply(1, "사진이 등록되었습니다.");
    }

    static JSONObject photoDelete(Req r) {
        User u = r.me();
        Store s = r.store;
        Store.Photo p = s.photos.get(r.i("p_sno", 0));
        if (u == null || p == null || p.user != u.sno) return reply(0, "사진을 찾을 수 없습니다.");
        s.photos.remove(p.sno);
        s.files.remove(p.key);
        s.files.remove("photo/" + u.sno + "/thum_" + p.sno + ".jpg");
        if (u.photo.equals(p.key)) u.photo = "";
        for (Store.Talk t : s.talks.values()) {
            for (int k = 0; k < 5; k++) if (t.keys[k].equals(p.key)) t.keys[k] = "";
        }
        return reply(1, "사진이 삭제되었습니다.");
    }
}
