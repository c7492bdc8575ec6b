/*
 * Wraps two private preference files, one for user values and one for server base URLs, plus
 * toasts, a spinner helper and two POST helpers. Preference reads default to "" or 0, so these
 * getters never return null, and writes use apply. Both POST helpers go through openPost, which
 * may rewrite the origin, and then readReply, which accepts only 2xx replies and always
 * disconnects. Each helper catches everything and returns null, so callers test for null instead
 * of handling exceptions.
 */
package app.util;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONObject;

/**
 * The app's own preferences (stored user and server bases), toasts and the HTTP calls to the server.
 * Every other name of a member is a one-line alias kept for its callers.
 */
public class AppUtil {

    /**
     * Holds the user values; clearUserData empties only this file, so server bases survive a
     * log-out.
     */
    private static final String USER_PREFS = "chat_user";
    /**
     * A separate file for the server bases written by putServerString.
     */
    private static final String SERVER_PREFS = "chat_server";
    /** Origin of the URLs written in the code; the system property chat.origin points it elsewhere. */
    private static final String APP_ORIGIN = "https://app.example";

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
    }

    /** Stored String, "" when unset. */
    public static String getPref(Context ctx, String key) {
        // Returns "" rather than null for an unset key, which is what isLoggedIn relies on.
        return prefs(ctx).getString(key, "");
    }

    public static String getPrefString(Context ctx, String key) { return getPref(ctx, key); }
    public static String getPreference(Context ctx, String key) { return getPref(ctx, key); }
    public static String getString(Context ctx, String key) { return getPref(ctx, key); }
    public static String getStringPref(Context ctx, String key) { return getPref(ctx, key); }

    public static void putString(Context ctx, String key, String value) {
        // apply updates the in-memory values at once and writes to disk later, so a read straight
        // after sees the new value.
        prefs(ctx).edit().putString(key, value).apply();
    }

    public static void setPref(Context ctx, String key, String value) { putString(ctx, key, value); }

    /** user_point is kept as an int, 0 when unset. */
    public static int getInt(Context ctx, String key) {
        // A key stored as a String makes getInt throw ClassCastException, so each key must always
        // keep one type.
        return prefs(ctx).getInt(key, 0);
    }

    public static int getPrefInt(Context ctx, String key) { return getInt(ctx, key); }
    public static int getIntPref(Context ctx, String key) { return getInt(ctx, key); }

    public static void putInt(Context ctx, String key, int value) {
        prefs(ctx).edit().putInt(key, value).apply();
    }

    public static void putPrefInt(Context ctx, String key, int value) { putInt(ctx, key, value); }
    public static void putIntPref(Context ctx, String key, int value) { putInt(ctx, key, value); }
    public static void setPrefInt(Context ctx, String key, int value) { putInt(ctx, key, value); }
    public static void savePref(Context ctx, String key, int value) { putInt(ctx, key, value); }
    public static void setPref(Context ctx, String key, int value) { putInt(ctx, key, value); }

    /** Server base (app1, app2, app3, image, chat) stored from start.php, without trailing slash. */
    public static String getServerUrl(Context ctx, String name) {
        // Returns "" when unset, so a URL built on it before a base is stored starts with the bare
        // path.
        return ctx.getSharedPreferences(SERVER_PREFS, Context.MODE_PRIVATE).getString(name, "");
    }

    public static String getBaseUrl(Context ctx, String name) { return getServerUrl(ctx, name); }
    public static String getHostUrl(Context ctx, String name) { return getServerUrl(ctx, name); }
    public static String getAppValue(Context ctx, String name) { return getServerUrl(ctx, name); }

    public static void putServerString(Context ctx, String name, String base) {
        ctx.getSharedPreferences(SERVER_PREFS, Context.MODE_PRIVATE).edit().putString(name, base).apply();
    }

    /** Login check: a user is stored. */
    public static Boolean isLoggedIn(Context ctx) {
        // True exactly when user_sno holds a non-empty string; clearUserData makes it false.
        return !getPref(ctx, "user_sno").isEmpty();
    }

    public static Boolean isJoined(Context ctx) { return isLoggedIn(ctx); }
    public static Boolean checkState(Context ctx) { return isLoggedIn(ctx); }
    public static Boolean checkStatus(Context ctx) { return isLoggedIn(ctx); }
    public static Boolean isMember(Context ctx) { return isLoggedIn(ctx); }
    public static Boolean isVip(Context ctx) { return isLoggedIn(ctx); }
    public static Boolean isNetworkConnected(Context ctx) { return isLoggedIn(ctx); }
    public static Boolean isOnline(Context ctx) { return isLoggedIn(ctx); }

    /** Paid purchases need a Google account on the device. */
    public static boolean hasGoogleAccount(Context ctx) {
        // True when at least one account of type com.google is on the device.
        return AccountManager.get(ctx).getAccountsByType("com.google").length > 0;
    }

    public static boolean hasGoogleServices(Context ctx) { return hasGoogleAccount(ctx); }
    public static boolean isGoogleServiceAvailable(Context ctx) { return hasGoogleAccount(ctx); }
    public static boolean isGoogleAvailable(Context ctx) { return hasGoogleAccount(ctx); }
    public static boolean hasPlayServices(Context ctx) { return hasGoogleAccount(ctx); }
    public static boolean canBuyCoins(Context ctx) { return hasGoogleAccount(ctx); }

    public static void showMessage(Context ctx, String message) {
        // A null context shows nothing instead of throwing.
        if (ctx != null) {
            Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context ctx, String message) { showMessage(ctx, message); }
    public static void showAlert(Context ctx, String message) { showMessage(ctx, message); }
    public static void showError(Context ctx, String message) { showMessage(ctx, message); }
    public static void showErrorMessage(Context ctx, String message) { showMessage(ctx, message); }
    public static void showErrorToast(Context ctx, String message) { showMessage(ctx, message); }
    public static void showNotice(Context ctx, String message) { showMessage(ctx, message); }

    /** Log-out: forgets the stored user. */
    public static void clearUserData(Context ctx) {
        // Removes every key in the user file in one edit; the server file is untouched.
        prefs(ctx).edit().clear().apply();
    }

    public static void prepareExit(Context ctx) { clearUserData(ctx); }
    public static void onAppExit(Context ctx) { clearUserData(ctx); }
    public static void clearSession(Context ctx) { clearUserData(ctx); }

    /** Form-encoded UTF-8 POST; the parsed reply, or null on any failure. */
    public static JSONObject postJson(String url, Map<String, String> params) {
        try {
            StringBuilder body = new StringBuilder();
            // Pairs are joined with & in the map's iteration order, each name and value
            // URL-encoded as UTF-8, and a null value is sent as empty. For example, page→1 and
            // q→"a b" give page=1&q=a+b, in either order.
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = openPost(url);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream os = conn.getOutputStream();
            os.write(body.toString().getBytes("UTF-8"));
            os.close();
            String reply = readReply(conn);
            // A non-2xx status or unreadable body gives null here; a body that is not JSON throws,
            // ends in the catch and also gives null.
            return reply == null ? null : new JSONObject(reply);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject postForJson(String url, Map<String, String> params) { return postJson(url, params); }

    /** Multipart POST; the reply text, or null on any failure. */
    public static String postMultipart(String url, MultipartEntity entity) {
        try {
            HttpURLConnection conn = openPost(url);
            // The entity supplies its own content type, including the boundary that writeTo must
            // emit.
            conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
            OutputStream os = conn.getOutputStream();
            entity.writeTo(os);
            os.close();
            // The raw reply text is returned, and parsing it is left to the caller.
            return readReply(conn);
        } catch (Exception e) {
            return null;
        }
    }

    private static HttpURLConnection openPost(String url) throws Exception {
        String origin = System.getProperty("chat.origin");
        // Only URLs under APP_ORIGIN followed by a slash are rewritten: the origin is swapped for
        // the property value, and the path and query are kept. The slash in the check stops a host
        // that merely begins with the same text from matching.
        if (origin != null && url.startsWith(APP_ORIGIN + "/")) {
            url = origin + url.substring(APP_ORIGIN.length());
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and reading each fail after 15 s, and the exception reaches the caller's
        // catch, giving null.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        return conn;
    }

    private static String readReply(HttpURLConnection conn) throws Exception {
        try {
            // Integer division maps 200–299 to 2, so 204 passes, while 301 or 500 give null
            // without the body being read.
            if (conn.getResponseCode() / 100 != 2) return null;
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks until read returns -1, then decodes the whole body as UTF-8 at
            // once, so a multi-byte character split across chunks stays intact.
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            in.close();
            return out.toString("UTF-8");
        } finally {
            // Runs on every path, including the early null return and any read error.
            conn.disconnect();
        }
    }

    /** Selects the item equal to value; no change when none matches. */
    public static void selectSpinnerValue(Spinner spinner, String value) {
        SpinnerAdapter adapter = spinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items are compared by their String.valueOf text, so the first item whose text equals
            // value is selected; a null value never matches.
            if (String.valueOf(adapter.getItem(i)).equals(value)) {
                spinner.setSelection(i);
                return;
            }
        }
    }

    public static void setSpinner(Spinner spinner, String value) { selectSpinnerValue(spinner, value); }
}
