package kr.fendalia.chat.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import kr.fendalia.chat.server.Store.CashRequest;
import kr.fendalia.chat.server.Store.User;

import static kr.fendalia.chat.server.Req.obj;
import static kr.fendalia.chat.server.Req.reply;

/** Notices, ad banners, coin ledger, Google payments (trusted stand-in), cash-out and web pages. */
class ShopApi {
    /** Coin packs: code → {price in won, coins}. */
    static final Map<String, int[]> PACKS = Map.of("e1", new int[] {1800, 60}, "e4", new int[] {4500, 150},
            "e5", new int[] {9000, 300}, "e10", new int[] {18000, 600}, "e30", new int[] {30000, 1000},
            "e100", new int[] {90000, 3000});

    static void register(Map<String, ChatServer.Api> m) {
        for (String board : new String[] {"talk_notice2", "user_notice2", "bang_notice2", "bill_notice"}) {
            m.put(board, r -> notice(r, board));
        }
        m.put("ad_banner", ShopApi::banner);
        m.put("point_list", ShopApi::pointList);
        m.put("payment_google_pre", ShopApi::payPre);
        m.put("payment_google_new", ShopApi::payVerify);
        m.put("cash_intro", ShopApi::cashIntro);
        m.put("cash_korea_info", ShopApi::cashInfo);
        m.put("cash_form_korea", ShopApi::cashForm);
        m.put("cash_korea_delete", ShopApi::cashDelete);
        m.put("cash_form_korea_sms", r -> AccountApi.smsCall(r, "인증번호를 발송했습니다."));
        m.put("cash_form_korea_auth", ShopApi::cashAuth);
        m.put("notice_list", ShopApi::noticeList);
    }

    static JSONObject notice(Req r, String board) {
        JSONObject n = r.store.pages.optJSONObject("notices").optJSONObject(board);
        return reply(1, n.optString("message"), "backColor", n.optString("backColor", "#FFFFFF"),
                "linkUrl", n.optString("linkUrl"), "viewOk", n.optBoolean("viewOk"), "title", n.optString("title"),
                "otherStore", n.optString("otherStore"));
    }

    /** The banner of the asked ad_page from pages.json, its image and a "/..." link on this server; none for other pages. */
    static JSONObject banner(Req r) {
        JSONObject b = r.store.pages.optJSONObject("banners").optJSONObject(r.s("ad_page"));
        if (b == null) return obj("success", 1, "ad_image", "", "ad_url", "", "ad_backcolor", "#FFFFFF");
        String url = b.optString("ad_url");
        return obj("success", 1, "ad_image", r.store.fileUrl(b.optString("ad_image")),
                "ad_url", url.startsWith("/") ? r.store.base + url : url, "ad_backcolor", b.optString("ad_backcolor"));
    }

    static JSONObject pointList(Req r) {
        Store s = r.store;
        User me = r.me();
        List<Store.PointRecord> mine = new ArrayList<>();
        if (me != null) for (Store.PointRecord p : s.points) if (p.user == me.sno) mine.add(p);
        Collections.reverse(mine);
        List<Store.PointRecord> page = new ArrayList<>();
        int end = Req.page(mine, r.page(), 20, page);
        List<JSONObject> rows = new ArrayList<>();
        for (Store.PointRecord p : page) {
            User o = s.users.get(p.other);
            rows.add(obj("po_memo", p.memo, "po_point", p.point, "po_wdate", Store.date(p.wdate),
                    "user_sno", o == null ? "" : "" + o.sno, "user_name", o == null ? "" : o.name,
                    "user_sex", o == null ? "" : o.sex, "user_age", o == null ? "" : o.age,
                    "user_thum", o == null ? "" : s.thumbUrl(o.photo)));
        }
        return reply(me == null ? 0 : 1, me == null ? "회원 정보가 없습니다." : "", "point_all", me == null ? 0 : me.point,
                "pageEnd", end, "data_list", Req.arr(rows));
    }

    static JSONObject payPre(Req r) {
        User me = r.me();
        int[] pack = PACKS.get(r.s("product_code"));
        if (me == null || me.name.isEmpty()) return reply(0, "회원 정보가 없습니다.", "order_no", "");
        if (pack == null) return reply(0, "상품을 찾을 수 없습니다.", "order_no", "");
        Store.Order o = new Store.Order();
        o.orderNo = "G" + Store.today().replace("-", "") + String.format("%05d", r.store.next("order"));
        o.user = me.sno;
        o.code = r.s("product_code");
        o.money = pack[0];
        o.point = pack[1];
        r.store.orders.put(o.orderNo, o);
        return reply(1, "주문이 접수되었습니다.", "order_no", o.orderNo);
    }

    /** Trusts the purchase of an order opened by payment_google_pre.php; credits each token once. */
    static JSONObject payVerify(Req r) {
        Store s = r.store;
        User me = r.me();
        String token = r.s("pay_token");
        if (me == null) return reply(0, "회원 정보가 없습니다.");
        if (token.isEmpty()) return reply(0, "결제 정보가 올바르지 않습니다.");
        Store.Order order = null;
        for (Store.Order o : s.orders.values()) {
            if (o.token.equals(token)) return reply(0, "이미 처리된 결제입니다.");
            boolean named = o.orderNo.equals(r.s("order_no")) || o.orderNo.equals(r.s("pay_payolad"));
            if (o.user == me.sno && o.status.equals("R") && (named || o.code.equals(r.s("product_code")))) order = o;
        }
        if (order == null) return reply(0, "주문 정보를 찾을 수 없습니다. 고객센터로 문의해 주세요.");
        order.status = "P";
        order.token = token;
        s.addPoint(me, order.point, "코인 구매 (" + order.point + "코인)", 0);
        return reply(1, order.point + "코인이 충전되었습니다.");
    }

    static int withdrawable(User u) {
        return Math.max(0, Math.min(u.earned, u.point));
    }

    /** Won paid out for {@code point} coins, as CashForm2Jumin shows it: 10 won a coin less a fee (3 % + 10 % of it, to tens) and 500. */
    static int won(int point) {
        int money = point * 10;
        double fee = money * 0.03;
        return (int) (money - (Math.round(fee * 0.1 + fee) + 5) / 10 * 10 - 500);
    }

    static String cashState(CashRequest c) {
        return c.status.equals("P") ? "<font color='#46C97E'>지급완료</font>" : "<font color='#DA6D22'>신청완료</font>";
    }

    static JSONObject cashIntro(Req r) {
        User me = r.me();
        List<CashRequest> mine = new ArrayList<>();
        if (me != null) for (CashRequest c : r.store.cashRequests.values()) if (c.user == me.sno && !c.status.equals("W")) mine.add(0, c);
        List<CashRequest> page = new ArrayList<>();
        int end = Req.page(mine, r.page(), 20, page);
        List<JSONObject> rows = new ArrayList<>();
        for (CashRequest c : page) {
            rows.add(obj("cash_point", won(c.point), "cash_out", cashState(c), "cash_wdate", Store.date(c.wdate),
                    "cash_adate", Store.date(c.adate), "user_name", me.name));
        }
        return reply(me == null ? 0 : 1, me == null ? "회원 정보가 없습니다." : "", "pageEnd", end,
                "cash_info", r.store.pages.optString("cash_info"), "data_list", Req.arr(rows));
    }

    static JSONObject cashInfo(Req r) {
        User me = r.me();
        String[] bank = me == null ? null : r.store.banks.get(me.sno);
        List<JSONObject> banks = new ArrayList<>();
        for (int k = 0; k < r.store.pageArray("banks").length(); k++) banks.add(obj("bankname", r.store.pageArray("banks").optString(k)));
        return reply(me == null ? 0 : 1, me == null ? "회원 정보가 없습니다." : "",
                "id_bank", bank == null ? "" : bank[0] + " " + bank[1] + " <b>(" + bank[2] + ")</b>",
                "point_all", me == null ? 0 : withdrawable(me), "point_all2", me == null ? 0 : me.point,
                "user_sex", me == null ? "" : me.sex, "bank_list", Req.arr(banks));
    }

    static JSONObject cashForm(Req r) {
        Store s = r.store;
        User me = r.me();
        String amount = r.s("cash_point").replaceFirst("^[^0-9]*([0-9,]+).*$", "$1").replace(",", "");
        int point = amount.matches("\\d{1,9}") ? Integer.parseInt(amount) : 0;
        if (me == null || me.name.isEmpty()) return reply(0, "회원 정보가 없습니다.", "cash_sno", "");
        String[] bank = s.banks.get(me.sno);
        if (bank == null) {
            if (r.s("cash_bank").isEmpty() || r.s("cash_account").isEmpty() || r.s("cash_owner").isEmpty()) {
                return reply(0, "은행, 계좌번호, 예금주를 입력해 주세요.", "cash_sno", "");
            }
            if (r.s("auth_birth1").length() != 6) return reply(0, "생년월일 6자리를 입력해 주세요.", "cash_sno", "");
            bank = new String[] {r.s("cash_bank"), r.s("cash_account"), r.s("cash_owner")};
            s.banks.put(me.sno, bank);
        }
        if (point < 1) return reply(0, "환전할 코인을 선택해 주세요.", "cash_sno", "");
        if (point > withdrawable(me)) return reply(0, "환전 가능한 코인이 부족합니다.", "cash_sno", "");
        CashRequest c = null;
        for (CashRequest o : s.cashRequests.values()) if (o.user == me.sno && o.status.equals("W")) c = o;
        if (c == null) {
            c = new CashRequest();
            c.sno = s.next("cash");
            c.user = me.sno;
            s.cashRequests.put(c.sno, c);
        }
        c.point = point;
        c.bank = bank[0];
        c.account = bank[1];
        c.owner = bank[2];
        c.wdate = Store.now();
        return reply(1, "환전 신청서가 작성되었습니다. 휴대폰 인증을 하면 신청이 완료됩니다.", "cash_sno", "" + c.sno);
    }

    static JSONObject cashDelete(Req r) {
        User me = r.me();
        if (me == null || r.store.banks.remove(me.sno) == null) return reply(0, "등록된 계좌가 없습니다.");
        return reply(1, "등록된 계좌를 삭제했습니다.");
    }

    static JSONObject cashAuth(Req r) {
        Store s = r.store;
        User me = r.me();
        if (me == null) return reply(0, "회원 정보가 없습니다.", "user_auth", "N");
        CashRequest c = s.cashRequests.get(r.i("cash_sno", 0));
        if (c == null) for (CashRequest o : s.cashRequests.values()) if (o.user == me.sno && o.status.equals("W")) c = o;
        if (c == null || c.user != me.sno || !c.status.equals("W")) return reply(0, "환전 신청서를 찾을 수 없습니다.", "user_auth", me.auth);
        if (!AccountApi.smsMatches(r)) return reply(0, "인증번호가 일치하지 않습니다.", "user_auth", me.auth);
        if (c.point > withdrawable(me)) return reply(0, "환전 가능한 코인이 부족합니다.", "user_auth", me.auth);
        c.status = "R";
        c.wdate = Store.now();
        me.earned -= c.point;
        s.addPoint(me, -c.point, "환전 신청", 0);
        return reply(1, "환전 신청이 완료되었습니다.", "user_auth", me.auth);
    }

    /** Rows of a board (default "notice") for the notice list, newest first. */
    static JSONObject noticeList(Req r) {
        JSONObject board = r.store.pages.optJSONObject("board").optJSONObject(r.s("bo_table").isEmpty() ? "notice" : r.s("bo_table"));
        List<JSONObject> all = new ArrayList<>();
        if (board != null) {
            for (java.util.Iterator<String> it = board.keys(); it.hasNext(); ) {
                String id = it.next();
                JSONObject w = board.optJSONObject(id);
                all.add(obj("wr_id", id, "wr_subject", w.optString("subject"), "wr_datetime", w.optString("date")));
            }
        }
        all.sort((a, b) -> Integer.compare(b.optInt("wr_id"), a.optInt("wr_id")));
        List<JSONObject> page = new ArrayList<>();
        int end = Req.page(all, r.page(), 20, page);
        return reply(board == null ? 0 : 1, "", "pageEnd", end, "data_list", Req.arr(page));
    }

    /** The HTML page of web_g5_one.php, or null when the board has no such post. */
    static String webPage(Store s, String table, String id) {
        JSONObject board = s.pages.optJSONObject("board").optJSONObject(table);
        JSONObject w = board == null ? null : board.optJSONObject(id);
        if (w == null) return null;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + w.optString("subject") + "</title></head><body><h3>" + w.optString("subject") + "</h3>"
                + "<p>" + w.optString("date") + "</p><div>" + w.optString("content") + "</div></body></html>";
    }
}
