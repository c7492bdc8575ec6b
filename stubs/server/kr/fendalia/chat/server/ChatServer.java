// A local stand-in of the app's chat server (start.php and the /chat/*.php calls, files and web
// pages), for runs and tests: an in-memory store on 127.0.0.1, no outside services.
package kr.fendalia.chat.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.UnaryOperator;

import org.json.JSONObject;

public class ChatServer {
    interface Api {
        JSONObject handle(Req r) throws Exception;
    }

    static final String PAGES = "kr/fendalia/chat/server/pages.json";
    private final Map<String, Api> apis = new HashMap<>();
    private final Store store;
    private final int wantedPort;
    private HttpServer http;
    private ExecutorService pool;
    int version = 1;
    String talkMode = "Y";
    boolean printSms;
    private final Map<String, UnaryOperator<JSONObject>> replyEdits = new java.util.concurrent.ConcurrentHashMap<>();

    public ChatServer() {
        this(0);
    }

    public ChatServer(int port) {
        wantedPort = port;
        store = new Store(loadPages());
        AccountApi.register(apis);
        BoardApi.register(apis);
        PeopleApi.register(apis);
        RoomApi.register(apis);
        ShopApi.register(apis);
    }

    public static void main(String[] args) throws IOException {
        ChatServer server = new ChatServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.printSms = true;
        server.start();
        System.out.println("Chat server at " + server.baseUrl() + "/chat/start.php");
    }

    public synchronized ChatServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), wantedPort), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "chat-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
        store.base = baseUrl();
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
            http = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The data; lock it (synchronized (store())) when reading while the app runs. */
    public Store store() {
        return store;
    }

    /** The last SMS code "sent" to this phone number, or null. */
    public String lastSmsCode(String phone) {
        return lastSms(phone, 0);
    }

    /** Part 0 (the code) or 2 (the SMS text) of the last code sent to the phone. */
    public String lastSms(String phone, int part) {
        synchronized (store) {
            String[] c = store.smsCodes.get(phone.replaceAll("[^0-9]", ""));
            return c == null ? null : c[part];
        }
    }

    /** The version code the server announces (start.php, lists); above the installed one prompts an update. */
    public void setVersion(int versionCode) {
        version = versionCode;
    }

    /** start.php talk_mode: "Y" phrase writer and talk_list_new.php, else talk_clist.php. */
    public void setTalkMode(String mode) {
        talkMode = mode;
    }

    /** For a test: the endpoint's reply passes through this change; a null result fails the call (HTTP 500). */
    public void editReply(String name, UnaryOperator<JSONObject> edit) {
        replyEdits.put(name, edit);
    }

    public Store.User user(int sno) {
        synchronized (store) {
            return store.users.get(sno);
        }
    }

    /** Push payloads (the "data" objects) the server would have sent to this user. */
    public List<JSONObject> pushes(int sno) {
        synchronized (store) {
            return new ArrayList<>(store.pushes.getOrDefault(sno, new ArrayList<>()));
        }
    }

    JSONObject versionFields(JSONObject o) {
        return Req.put(o, "recent_version_code", version, "openApp", "kr.fendalia.chat",
                "storeUrl", "market://details?id=kr.fendalia.chat",
                "updateMess", store.pages.optString("update_mess"), "updateMode", "");
    }

    private static JSONObject loadPages() {
        try (InputStream in = ChatServer.class.getClassLoader().getResourceAsStream(PAGES)) {
            byte[] b = in != null ? in.readAllBytes() : Files.readAllBytes(Path.of("stubs/server", PAGES));
            return new JSONObject(new String(b, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("pages.json not found", e);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                byte[] b;
                synchronized (store) {
                    b = store.file(path.substring(7));
                }
                send(ex, b == null ? 404 : 200, path.endsWith(".png") ? "image/png" : "image/jpeg",
                        b == null ? new byte[0] : b);
                return;
            }
            Map<String, String> params = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type, params, files);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            String name = path.startsWith("/chat/") && path.endsWith(".php") ? path.substring(6, path.length() - 4) : "";
            if (name.equals("web_g5_one")) {
                String html;
                synchronized (store) {
                    html = ShopApi.webPage(store, params.getOrDefault("bo_table", ""), params.getOrDefault("wr_id", ""));
                }
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "<html><body>Not found</body></html>" : html).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Api api = apis.get(name);
            if (api == null) {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject out;
            synchronized (store) {
                out = api.handle(new Req(this, name, params, files));
            }
            if (replyEdits.containsKey(name)) out = replyEdits.get(name).apply(out);
            if (out == null) {
                send(ex, 500, "text/plain", "Server error".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", "Server error".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String s, Map<String, String> params) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String type, Map<String, String> params, Map<String, byte[]> files) {
        String boundary = type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, sep, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            ByteArrayOutputStream part = new ByteArrayOutputStream();
            part.write(body, headEnd + 4, Math.max(0, next - 2 - (headEnd + 4)));
            String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) {
                files.put(name, part.toByteArray());
            } else {
                params.put(name, part.toString(StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
