package kr.fendalia.chat.server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/** In-memory data of the local chat server. Callers hold the store's lock. */
public class Store {
    public static class User {
        public int sno, point, earned, popular;
        public String uuid = "", name = "", age = "", sex = "", subject = "", photo = "";
        public String push = "Y", bell = "Y", vib = "Y", video = "Y", assetView = "N";
        public String auth = "N", authAge = "N", phone = "", status = "", hashKey = "", token = "";
        public double lat, lng;
        public long udate;
        public boolean out;
        public String attendDay = "";
        /** A member's new nickname awaiting approval (approved: name = newName, newName = ""). */
        public String newName = "";
    }

    public static class Device {
        public String androidId, token = "", model = "", ver = "", market = "";
        public int userSno;
    }

    public static class Photo {
        public int sno, user;
        public String key, ok = "Y";
        public long wdate;
    }

    public static class Talk {
        public int sno, user, coin;
        public String memo = "", consul = "N", bbs = "";
        public String[] keys = {"", "", "", "", ""};
        public long udate;
    }

    public static class Phrase {
        public int sno, user;
        public String memo, ok = "Y", now = "N";
    }

    public static class Room {
        public int sno, a, b, ispay, payer;
        public String status = "Y", memo = "";
        public long udate;
        public int count;
        public Set<Integer> gone = new HashSet<>();
        public int other(int me) { return me == a ? b : a; }
        public boolean has(int me) { return me == a || me == b; }
    }

    public static class Message {
        public int sno, room, from, to;
        public String gubun = "N", text = "", add1 = "", add2 = "", add3 = "";
        public long wdate;
        public boolean read;
    }

    public static class CoinRequest {
        public int sno, room, requester, coin;
        public String answer = "";
    }

    public static class Report {
        public int sno, from, to;
        public String code, content, page;
        public long wdate;
    }

    public static class PointRecord {
        public int user, other, point;
        public String memo;
        public long wdate;
    }

    public static class Order {
        public String orderNo, code, token = "", status = "R";
        public int user, money, point;
    }

    public static class CashRequest {
        public int sno, user, point;
        public String status = "W", bank, account, owner;
        public long wdate, adate;
    }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, Device> devices = new HashMap<>();
    public final Map<Integer, Photo> photos = new LinkedHashMap<>();
    public final Map<Integer, Talk> talks = new LinkedHashMap<>();
    public final Map<Integer, Phrase> phrases = new LinkedHashMap<>();
    public final Map<Integer, Room> rooms = new LinkedHashMap<>();
    public final List<Message> messages = new ArrayList<>();
    public final Map<Integer, CoinRequest> coinRequests = new HashMap<>();
    public final Map<Integer, Set<Integer>> friends = new HashMap<>();
    public final Map<Integer, Set<Integer>> blocks = new HashMap<>();
    public final List<Report> reports = new ArrayList<>();
    public final List<PointRecord> points = new ArrayList<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final Map<Integer, CashRequest> cashRequests = new LinkedHashMap<>();
    /** Registered bank account per user: {bank, account, owner}. */
    public final Map<Integer, String[]> banks = new HashMap<>();
    /** Last SMS code per phone: {code, time in ms}. */
    public final Map<String, String[]> smsCodes = new HashMap<>();
    /** Push payloads the server would have sent through FCM, per user. */
    public final Map<Integer, List<JSONObject>> pushes = new HashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    public final JSONObject pages;
    public String base = "";
    private final Map<String, Integer> seqs = new HashMap<>();

    public Store(JSONObject pages) {
        this.pages = pages;
        seqs.put("user", 99);
    }

    public int next(String kind) {
        int n = seqs.getOrDefault(kind, 0) + 1;
        seqs.put(kind, n);
        return n;
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static String date(long ms) {
        if (ms == 0) return "";
        return LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(ms), ZoneId.systemDefault()).format(DATE);
    }

    public static String today() {
        return LocalDate.now().toString();
    }

    /** A live (registered or provisional, not withdrawn) user. */
    public User user(int sno) {
        User u = users.get(sno);
        return u == null || u.out ? null : u;
    }

    /** A live user who finished the profile form. */
    public User member(int sno) {
        User u = user(sno);
        return u == null || u.name.isEmpty() ? null : u;
    }

    /** Users below 100 are system accounts; 88 is the customer centre. Created on first use. */
    public User system(int sno) {
        if (sno <= 0 || sno >= 100) return null;
        User u = users.get(sno);
        if (u == null) {
            u = new User();
            u.sno = sno;
            u.name = sno == 88 ? "고객센터" : sno < 50 ? "알림" : "문의하기";
            u.auth = "Y";
            users.put(sno, u);
        }
        return u;
    }

    public User partner(int sno) {
        return sno < 100 ? system(sno) : member(sno);
    }

    public Set<Integer> friendsOf(int sno) {
        return friends.computeIfAbsent(sno, k -> new LinkedHashSet<>());
    }

    public Set<Integer> blocksOf(int sno) {
        return blocks.computeIfAbsent(sno, k -> new LinkedHashSet<>());
    }

    /** True when {@code who} has blocked {@code whom}. */
    public boolean blocked(int who, int whom) {
        return blocksOf(who).contains(whom);
    }

    /** Adds a signed amount to a user's coins and writes a ledger row. */
    public void addPoint(User u, int amount, String memo, int other) {
        u.point += amount;
        PointRecord p = new PointRecord();
        p.user = u.sno;
        p.point = amount;
        p.memo = memo;
        p.other = other;
        p.wdate = now();
        points.add(p);
    }

    /** Moves coins between users; the receiver may later cash them out. */
    public void transfer(User from, User to, int amount, String memoFrom, String memoTo) {
        addPoint(from, -amount, memoFrom, to.sno);
        addPoint(to, amount, memoTo, from.sno);
        to.earned += amount;
    }

    public String fileUrl(String path) {
        return base + "/files/" + path;
    }

    /** Full-size URL of a photo key ("photo/<user>/<p_sno>.jpg"), "" for none. */
    public String imageUrl(String key) {
        return key == null || key.isEmpty() ? "" : fileUrl(key);
    }

    public String thumbUrl(String key) {
        if (key == null || key.isEmpty()) return "";
        int slash = key.lastIndexOf('/');
        return fileUrl(key.substring(0, slash + 1) + "thum_" + key.substring(slash + 1));
    }

    /** The approved photo of {@code user} with this key, or null. */
    public Photo photo(int user, String key) {
        for (Photo p : photos.values()) {
            if (p.user == user && p.key.equals(key) && p.ok.equals("Y")) return p;
        }
        return null;
    }

    public Talk talkOf(int user, boolean coin) {
        for (Talk t : talks.values()) {
            if (t.user == user && (t.coin > 0) == coin) return t;
        }
        return null;
    }

    /** The distance lists show: "?" when a place is unknown. */
    public static String shownDistance(User a, User b) {
        String d = distance(a, b);
        return d.isEmpty() ? "?" : d;
    }

    /** Distance in km as shown by the app ("" when either place is unknown). */
    public static String distance(User a, User b) {
        if (a == null || b == null || !located(a) || !located(b)) return "";
        double r = Math.toRadians(1);
        double dLat = (b.lat - a.lat) * r, dLng = (b.lng - a.lng) * r;
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(a.lat * r) * Math.cos(b.lat * r) * Math.pow(Math.sin(dLng / 2), 2);
        return String.format(java.util.Locale.US, "%.1f", 2 * 6371 * Math.asin(Math.sqrt(h)));
    }

    public static boolean located(User u) {
        return u.lat != 0 || u.lng != 0;
    }

    /** The open room between two users, or null. */
    public Room openRoom(int x, int y) {
        for (Room r : rooms.values()) {
            if (r.status.equals("Y") && r.has(x) && r.has(y) && x != y) return r;
        }
        return null;
    }

    public Room findOrCreateRoom(int from, int to) {
        Room r = openRoom(from, to);
        if (r == null) {
            r = new Room();
            r.sno = next("room");
            r.a = from;
            r.b = to;
            rooms.put(r.sno, r);
        }
        return r;
    }

    public Message addMessage(Room r, int from, String gubun, String text) {
        Message m = new Message();
        m.sno = next("mess");
        m.room = r.sno;
        m.from = from;
        m.to = r.other(from);
        m.gubun = gubun;
        m.text = text;
        m.wdate = now();
        messages.add(m);
        if (!gubun.equals("K")) {
            r.count++;
            r.udate = m.wdate;
            r.memo = gubun.equals("M") ? "(사진)" : gubun.equals("G") || gubun.equals("T") ? "(선물)"
                    : gubun.equals("C") ? "(코인채팅 요청)" : text;
            User sender = users.get(from);
            JSONObject data = new JSONObject();
            Req.put(data, "gcm_gubun", "mess", "gcm_bang_sno", "" + r.sno, "gcm_fuser_sno", "" + from,
                    "gcm_fuser_name", sender.name, "gcm_fuser_age", sender.age, "gcm_title", sender.name,
                    "gcm_content", r.memo);
            push(m.to, data);
        }
        return m;
    }

    public void push(int to, JSONObject data) {
        pushes.computeIfAbsent(to, k -> new ArrayList<>()).add(data);
    }

    public List<Message> messagesOf(int room) {
        List<Message> list = new ArrayList<>();
        for (Message m : messages) if (m.room == room) list.add(m);
        return list;
    }

    public int unread(Room r, int me) {
        int n = 0;
        for (Message m : messages) {
            if (m.room == r.sno && m.to == me && !m.read && !m.gubun.equals("K")) n++;
        }
        return n;
    }

    /** Placeholder picture for the fixed images the app loads from the image base. */
    static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGM4ceIEAAS0AlkWLoFAAAAAAElFTkSuQmCC");

    public byte[] file(String path) {
        byte[] b = files.get(path);
        if (b == null && (path.startsWith("gift/") || path.startsWith("ad/") || path.equals("profile_no2.png") || path.equals("woman5.png")
                || path.equals("man5.png") || path.equals("who.png"))) {
            b = PNG;
        }
        return b;
    }

    public JSONArray pageArray(String name) {
        JSONArray a = pages.optJSONArray(name);
        return a == null ? new JSONArray() : a;
    }
}
