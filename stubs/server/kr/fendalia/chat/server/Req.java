package kr.fendalia.chat.server;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** One request: its parameters (query, form or multipart text parts) and uploaded files. */
public class Req {
    public final ChatServer server;
    public final Store store;
    public final String path;
    final Map<String, String> params;
    final Map<String, byte[]> files;

    Req(ChatServer server, String path, Map<String, String> params, Map<String, byte[]> files) {
        this.server = server;
        this.store = server.store();
        this.path = path;
        this.params = params;
        this.files = files;
    }

    /** A parameter, trimmed, "" when absent. */
    public String s(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    public int i(String name, int def) {
        try {
            return Integer.parseInt(s(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public byte[] file(String name) {
        byte[] b = files.get(name);
        return b == null || b.length == 0 ? null : b;
    }

    /** The calling user, by user_sno (or from_user_sno), else by user_uuid; null if unknown or withdrawn. */
    public Store.User me() {
        int sno = i("user_sno", i("from_user_sno", 0));
        if (sno > 0) return sno >= 100 ? store.user(sno) : null;
        String uuid = s("user_uuid");
        for (Store.User u : store.users.values()) {
            if (!uuid.isEmpty() && uuid.equals(u.uuid) && !u.out) return u;
        }
        return null;
    }

    public int page() {
        return Math.max(1, i("page", 1));
    }

    /** Builds a JSON object from name/value pairs. */
    public static JSONObject obj(Object... kv) {
        return put(new JSONObject(), kv);
    }

    public static JSONObject put(JSONObject o, Object... kv) {
        try {
            for (int k = 0; k + 1 < kv.length; k += 2) o.put((String) kv[k], kv[k + 1] == null ? "" : kv[k + 1]);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    /** A reply with {@code success} and {@code message} first. */
    public static JSONObject reply(int success, String message, Object... kv) {
        return put(obj("success", success, "message", message), kv);
    }

    /** Rows of one page (1-based) into {@code out}; returns the pageEnd flag. */
    public static <T> int page(List<T> all, int page, int size, List<T> out) {
        int from = (page - 1) * size;
        for (int k = from; k < Math.min(all.size(), from + size); k++) out.add(all.get(k));
        return from + size >= all.size() ? 1 : 0;
    }

    public static JSONArray arr(List<JSONObject> rows) {
        JSONArray a = new JSONArray();
        for (JSONObject o : rows) a.put(o);
        return a;
    }
}
