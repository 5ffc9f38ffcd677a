// Stand-in for the app's backend server, which can't be had: a small in-memory server on the JDK's
// HTTP server that speaks the app's wire format (form POST in, {"code","msg","data"} out), checks
// each request's signKey and token, and keeps its state in memory, seeded from stubs/backend/data.json.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.imageio.ImageIO;

public class Backend {

    public static final String OK = "00000";
    public static final String TOKEN_ERROR = "10004";
    /** The sender number the SMS gateway stand-in sends from (a 10690 service number). */
    public static final String SMS_SENDER = "1069055512345";

    /** A business error: the app shows its message. */
    public static class Biz extends Exception {
        final String code;

        public Biz(String msg) {
            this("10001", msg);
        }

        public Biz(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One endpoint: the form's fields and the caller (null where no token is asked) in, data out. */
    public interface Api {
        Object call(Map<String, String> p, JsonObject user) throws Biz;
    }

    private static class Route {
        final boolean token;
        final Api api;

        Route(boolean token, Api api) {
            this.token = token;
            this.api = api;
        }
    }

    final Gson gson = new Gson();
    final JsonObject data;
    final Map<String, JsonObject> users = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final List<String> sms = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;
    long clock = System.currentTimeMillis();

    Backend(JsonObject data) {
        this.data = data;
        for (JsonElement u : data.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject().deepCopy();
            users.put(user.get("phoneNo").getAsString(), user);
            if (user.has("token")) {
                tokens.put(user.get("token").getAsString(), user.get("phoneNo").getAsString());
            }
        }
    }

    public static Backend start(int port) throws IOException {
        String file = System.getProperty("standin.data", "stubs/backend/data.json");
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        Backend backend = new Backend(data);
        // Each area's endpoints, one line each
        WebApi.register(backend);
        LoginApi.register(backend);
        HomeApi.register(backend);
        RedApi.register(backend);
        TopUpApi.register(backend);
        UserApi.register(backend);
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        backend.server.createContext("/", backend::handle);
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Each SMS its gateway stand-in sent (all from SMS_SENDER), as "phone: text". */
    public List<String> sms() {
        return sms;
    }

    /**
     * Only keeps the text in the list and prints it, so no message reaches any phone, unlike the
     * app's real server, whose code request delivers the code to the user's phone by SMS.
     */
    void sendSms(String phone, String text) {
        sms.add(phone + ": " + text);
        System.out.println("[sms] from " + SMS_SENDER + " to " + phone + ": " + text);
    }

    public void api(String path, boolean token, Api api) {
        routes.put(path, new Route(token, api));
    }

    /** The user a token names, for tests and for state checks. */
    public JsonObject user(String phone) {
        return users.get(phone);
    }

    String signKey() {
        return data.get("signKey").getAsString();
    }

    String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/api/")) {
                answer(exchange, 200, "application/json;charset=UTF-8",
                        callApi(path.substring(1), form(exchange)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/pages/")) {
                JsonElement page = data.getAsJsonObject("pages").get(path.substring("/pages/".length()));
                if (page == null) {
                    answer(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    answer(exchange, 200, "text/html;charset=UTF-8", page.getAsString().getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/images/")) {
                answer(exchange, 200, "image/png", png(path.substring("/images/".length())));
            } else if (path.startsWith("/downloads/")) {
                // An update file: a small placeholder, not a real package.
                answer(exchange, 200, "application/vnd.android.package-archive",
                        ("placeholder for " + path.substring("/downloads/".length())).getBytes(StandardCharsets.UTF_8));
            } else {
                answer(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String callApi(String path, Map<String, String> p) {
        JsonObject body = new JsonObject();
        Route route = routes.get(path);
        try {
            if (route == null) {
                throw new Biz("99998", "未知接口");
            }
            checkSign(p);
            JsonObject user = null;
            if (route.token) {
                String phone = tokens.get(p.get("token"));
                if (phone == null || !phone.equals(p.get("phoneNo"))) {
                    throw new Biz(TOKEN_ERROR, "登录已失效，请重新登录");
                }
                user = users.get(phone);
            }
            Object result;
            synchronized (this) {
                result = route.api.call(p, user);
            }
            body.addProperty("code", OK);
            body.addProperty("msg", "成功");
            body.add("data", result == null ? gson.toJsonTree("") : gson.toJsonTree(result));
        } catch (Biz e) {
            body.addProperty("code", e.code);
            body.addProperty("msg", e.getMessage());
            body.addProperty("data", "");
        }
        return body.toString();
    }

    /** Signs as the app does: fields but signKey sorted by name, "k=v&" each, then "signKey=" and the key. */
    private void checkSign(Map<String, String> p) throws Biz {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().equals("signKey")) {
                text.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        text.append("signKey=").append(signKey());
        if (!md5(text.toString()).equalsIgnoreCase(p.get("signKey"))) {
            throw new Biz("10002", "签名错误");
        }
    }

    /** A plain picture for any image path: one solid colour taken from the name. */
    static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.9f)));
        g.fillRect(0, 0, 64, 32);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            if (!part.isEmpty()) {
                int eq = part.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8");
                p.put(key, eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in on " + backend.url());
    }
}
