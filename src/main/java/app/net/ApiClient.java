/*
 * Static helpers that screens chain to build a POST or image request. putPair or putPairs fills
 * the parameter map and returns an empty StringBuilder, putPrefParam adds a stored preference
 * value, and requestJson or loadImage then writes the server base plus path into that builder and
 * sends or loads it. The map and builder belong to the caller and are changed in place. The
 * EditText, dialog and window helpers are small wrappers used while reading form input and showing
 * results. Each alias forwards unchanged to the first method of its group, so the behaviour lives
 * in one place.
 */
package app.net;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.EditText;

import app.util.AppUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.Map;

import org.json.JSONObject;

/**
 * Short request/form steps shared by many screens. Every other name of a member is a one-line
 * alias kept for its callers.
 */
public class ApiClient {

    /** POSTs params to the stored server base + path; the reply, or null on failure. */
    public static JSONObject requestJson(Context ctx, String serverKey, StringBuilder sb, String path, Map<String, String> params) {
        // Everything already in sb becomes part of the URL, so sb must be empty or hold only a
        // wanted prefix; base "B/" and path "bang_list.php" give "B/bang_list.php", with no slash
        // inserted between them.
        sb.append(AppUtil.getServerUrl(ctx, serverKey));
        sb.append(path);
        // The reply is returned directly, so the call waits for AppUtil.postJson to finish; every
        // entry in params is sent as a form field.
        return AppUtil.postJson(sb.toString(), params);
    }

    /**
     * These six aliases pass their arguments on unchanged, so any change to requestJson changes
     * all of them.
     */
    public static JSONObject request(Context ctx, String serverKey, StringBuilder sb, String path, Map<String, String> params) { return requestJson(ctx, serverKey, sb, path, params); }
    public static JSONObject postJson(Context ctx, String serverKey, StringBuilder sb, String path, Map<String, String> params) { return requestJson(ctx, serverKey, sb, path, params); }
    public static JSONObject postForm(Context ctx, String serverKey, StringBuilder sb, String path, Map<String, String> params) { return requestJson(ctx, serverKey, sb, path, params); }
    public static JSONObject postRequest(Context ctx, String serverKey, StringBuilder sb, String path, Map<String, String> params) { return requestJson(ctx, serverKey, sb, path, params); }
    public static JSONObject post(Context ctx, String serverKey, StringBuilder sb, String path, Map<String, String> params) { return requestJson(ctx, serverKey, sb, path, params); }
    public static JSONObject postForJson(Context ctx, String serverKey, StringBuilder sb, String path, Map<String, String> params) { return requestJson(ctx, serverKey, sb, path, params); }

    /** Image request for the stored server base + path. */
    public static RequestCreator loadImage(Context ctx, String serverKey, StringBuilder sb, String path, Picasso picasso) {
        // Same URL rule as requestJson: whatever sb already holds becomes a prefix, and no
        // separator is added between base and path.
        sb.append(AppUtil.getServerUrl(ctx, serverKey));
        sb.append(path);
        // This only builds a RequestCreator; nothing is fetched until the caller calls into or
        // fetch on it, so transforms such as CircleTransform can still be added first.
        return picasso.load(sb.toString());
    }

    /**
     * Aliases of loadImage with the same arguments and result.
     */
    public static RequestCreator buildImageRequest(Context ctx, String serverKey, StringBuilder sb, String path, Picasso picasso) { return loadImage(ctx, serverKey, sb, path, picasso); }
    public static RequestCreator loadServerImage(Context ctx, String serverKey, StringBuilder sb, String path, Picasso picasso) { return loadImage(ctx, serverKey, sb, path, picasso); }
    public static RequestCreator imageRequest(Context ctx, String serverKey, StringBuilder sb, String path, Picasso picasso) { return loadImage(ctx, serverKey, sb, path, picasso); }
    public static RequestCreator buildRequest(Context ctx, String serverKey, StringBuilder sb, String path, Picasso picasso) { return loadImage(ctx, serverKey, sb, path, picasso); }
    public static RequestCreator load(Context ctx, String serverKey, StringBuilder sb, String path, Picasso picasso) { return loadImage(ctx, serverKey, sb, path, picasso); }

    /** Puts the stored pref under key, then the pair k2/v2. */
    public static void putPrefParam(Context ctx, String prefKey, Map<String, String> m, String key, String k2, String v2) {
        // The preference goes in first and the pair second, so if key equals k2 the map ends up
        // with v2; an existing entry under either key is replaced.
        m.put(key, AppUtil.getPref(ctx, prefKey));
        m.put(k2, v2);
    }

    /**
     * Aliases of putPrefParam; putParams and putParam are also overloaded further down with
     * map-only signatures that return a builder, and the argument list decides which one runs.
     */
    public static void putPreferenceParams(Context ctx, String prefKey, Map<String, String> m, String key, String k2, String v2) { putPrefParam(ctx, prefKey, m, key, k2, v2); }
    public static void putDeviceInfo(Context ctx, String prefKey, Map<String, String> m, String key, String k2, String v2) { putPrefParam(ctx, prefKey, m, key, k2, v2); }
    public static void putPrefAndParam(Context ctx, String prefKey, Map<String, String> m, String key, String k2, String v2) { putPrefParam(ctx, prefKey, m, key, k2, v2); }
    public static void putPrefAndValue(Context ctx, String prefKey, Map<String, String> m, String key, String k2, String v2) { putPrefParam(ctx, prefKey, m, key, k2, v2); }
    public static void putUserParams(Context ctx, String prefKey, Map<String, String> m, String key, String k2, String v2) { putPrefParam(ctx, prefKey, m, key, k2, v2); }
    public static void putParams(Context ctx, String prefKey, Map<String, String> m, String key, String k2, String v2) { putPrefParam(ctx, prefKey, m, key, k2, v2); }
    public static void putParam(Context ctx, String prefKey, Map<String, String> m, String key, String k2, String v2) { putPrefParam(ctx, prefKey, m, key, k2, v2); }
    public static void addDeviceParams(Context ctx, String prefKey, Map<String, String> m, String key, String k2, String v2) { putPrefParam(ctx, prefKey, m, key, k2, v2); }
    public static void putPreferenceAndValue(Context ctx, String prefKey, Map<String, String> m, String key, String k2, String v2) { putPrefParam(ctx, prefKey, m, key, k2, v2); }
    public static void sendUserInfo(Context ctx, String prefKey, Map<String, String> m, String key, String k2, String v2) { putPrefParam(ctx, prefKey, m, key, k2, v2); }

    /** Puts two pairs and starts an empty URL builder. */
    public static StringBuilder putPairs(Map<String, String> m, String k1, String v1, String k2, String v2) {
        // If k1 equals k2, the second put wins and the map keeps v2; m must be a mutable map.
        m.put(k1, v1);
        m.put(k2, v2);
        // Each call returns a new builder, ready to pass as sb to requestJson or loadImage, both
        // of which need it empty.
        return new StringBuilder();
    }

    /**
     * Aliases of putPairs.
     */
    public static StringBuilder putParams(Map<String, String> m, String k1, String v1, String k2, String v2) { return putPairs(m, k1, v1, k2, v2); }
    public static StringBuilder createQueryMulti(Map<String, String> m, String k1, String v1, String k2, String v2) { return putPairs(m, k1, v1, k2, v2); }
    public static StringBuilder buildUrlWith(Map<String, String> m, String k1, String v1, String k2, String v2) { return putPairs(m, k1, v1, k2, v2); }
    public static StringBuilder putParamsAndCreateBuilder(Map<String, String> m, String k1, String v1, String k2, String v2) { return putPairs(m, k1, v1, k2, v2); }
    public static StringBuilder addParams(Map<String, String> m, String k1, String v1, String k2, String v2) { return putPairs(m, k1, v1, k2, v2); }

    /** Puts one pair and starts an empty URL builder. */
    public static StringBuilder putPair(Map<String, String> m, String k, String v) {
        // Any earlier value under k is replaced.
        m.put(k, v);
        return new StringBuilder();
    }

    /**
     * Aliases of putPair.
     */
    public static StringBuilder putParamAndCreateBuilder(Map<String, String> m, String k, String v) { return putPair(m, k, v); }
    public static StringBuilder buildUrl(Map<String, String> m, String k, String v) { return putPair(m, k, v); }
    public static StringBuilder createQuery(Map<String, String> m, String k, String v) { return putPair(m, k, v); }
    public static StringBuilder putParam(Map<String, String> m, String k, String v) { return putPair(m, k, v); }
    public static StringBuilder putAndCreateBuilder(Map<String, String> m, String k, String v) { return putPair(m, k, v); }

    /**
     * Unlike the builders from putPair, this one starts with s; setFormattedMessage keeps s in
     * front of its formatted text, and requestJson would put s in front of the URL.
     */
    public static StringBuilder builderOf(String s) {
        return new StringBuilder(s);
    }

    /**
     * Aliases of builderOf.
     */
    public static StringBuilder newBuilder(String s) { return builderOf(s); }
    public static StringBuilder keyBuilder(String s) { return builderOf(s); }
    public static StringBuilder htmlBuilder(String s) { return builderOf(s); }

    /**
     * Returns the raw text, with leading and trailing spaces kept.
     */
    public static String textOf(EditText e) {
        return e.getText().toString();
    }

    public static String getText(EditText e) { return textOf(e); }
    public static String text(EditText e) { return textOf(e); }

    /**
     * For example, "  ab " gives "ab", while textLength on the same field gives 5 because it
     * counts the untrimmed text.
     */
    public static String getTrimmedText(EditText e) {
        return textOf(e).trim();
    }

    public static int textLength(EditText e) {
        return textOf(e).length();
    }

    public static int getTextLength(EditText e) { return textLength(e); }

    /**
     * Stores the untrimmed text and replaces any earlier value under key.
     */
    public static void putText(EditText e, Map<String, String> m, String key) {
        m.put(key, textOf(e));
    }

    /** Appends the formatted text to sb and sets the whole as the dialog message. */
    public static AlertDialog.Builder setFormattedMessage(String fmt, Object[] args, StringBuilder sb, AlertDialog.Builder b) {
        // Text already in sb stays in front: builderOf("Hi ") with fmt "%d coins" and args {5}
        // sets the message to "Hi 5 coins"; a format that does not match args throws
        // IllegalFormatException.
        sb.append(String.format(fmt, args));
        // Returns the same builder, so callers can keep chaining setters.
        return b.setMessage(sb.toString());
    }

    /**
     * Aliases of setFormattedMessage.
     */
    public static AlertDialog.Builder appendFormattedMessage(String fmt, Object[] args, StringBuilder sb, AlertDialog.Builder b) { return setFormattedMessage(fmt, args, sb, b); }
    public static AlertDialog.Builder formatMessage(String fmt, Object[] args, StringBuilder sb, AlertDialog.Builder b) { return setFormattedMessage(fmt, args, sb, b); }
    public static AlertDialog.Builder withFormattedMessage(String fmt, Object[] args, StringBuilder sb, AlertDialog.Builder b) { return setFormattedMessage(fmt, args, sb, b); }
    public static AlertDialog.Builder buildMessage(String fmt, Object[] args, StringBuilder sb, AlertDialog.Builder b) { return setFormattedMessage(fmt, args, sb, b); }
    public static AlertDialog.Builder setMessageWithArgs(String fmt, Object[] args, StringBuilder sb, AlertDialog.Builder b) { return setFormattedMessage(fmt, args, sb, b); }

    /**
     * color is a packed ARGB int, so 0 gives a fully transparent window background.
     */
    public static void setWindowBackground(int color, Window w) {
        w.setBackgroundDrawable(new ColorDrawable(color));
    }

    /**
     * Aliases of setWindowBackground.
     */
    public static void setBackground(int color, Window w) { setWindowBackground(color, w); }
    public static void setWindowMode(int color, Window w) { setWindowBackground(color, w); }
    public static void setupWindow(int color, Window w) { setWindowBackground(color, w); }
}
