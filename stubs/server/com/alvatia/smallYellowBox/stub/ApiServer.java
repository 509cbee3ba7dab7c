// Stand-in for the app's unavailable API server, for tests: a small working server (JDK HttpServer)
// for the four endpoints HttpMethod posts to, replying in the envelope InitJson reads. Written from
// the app's calls.
package com.alvatia.smallYellowBox.stub;

import com.alibaba.fastjson.JSONObject;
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
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * POST api/auth/verify (phone), api/auth/smslogin (phone, sms_code), api/user/switch (uid),
 * api/logout (header X-TOKEN). Replies are always HTTP 200 with
 * {"status":200,"message":"ok","data":...} or {"status":400|401,"message":"..."}.
 */
public final class ApiServer {
    private final HttpServer server;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new ConcurrentHashMap<>();    // phone -> pending code
    private final Map<String, String> inbox = new ConcurrentHashMap<>();    // phone -> last SMS code
    private final Map<String, String> uids = new ConcurrentHashMap<>();     // phone -> uid
    private final Map<String, String> knownUids = new ConcurrentHashMap<>(); // uid -> phone
    private final Map<String, String> sessions = new ConcurrentHashMap<>(); // token -> uid

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Binds 127.0.0.1 on the port (0 = any free one) and starts serving. */
    public static ApiServer start(int port) throws IOException {
        ApiServer s = new ApiServer(port);
        s.server.start();
        return s;
    }

    /** e.g. http://127.0.0.1:12345/ — HttpMethod's paths go right after it. */
    public String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The last verification code "texted" to the phone, or null if none was sent. */
    public String lastSms(String phone) {
        return phone == null ? null : inbox.get(phone);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            JSONObject reply;
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                reply = isApi(path) ? fail(400, "请求方式错误") : null;
            } else {
                Map<String, String> form = readForm(ex);
                switch (path) {
                    case "/api/auth/verify": reply = verify(form.get("phone")); break;
                    case "/api/auth/smslogin": reply = smsLogin(form.get("phone"), form.get("sms_code")); break;
                    case "/api/user/switch": reply = switchUser(form.get("uid")); break;
                    case "/api/logout": reply = logout(ex.getRequestHeaders().getFirst("X-TOKEN")); break;
                    default: reply = null;
                }
            }
            if (reply == null) {
                send(ex, 404, "{\"status\":404,\"message\":\"not found\"}");
            } else {
                send(ex, 200, reply.toJSONString());
            }
        } catch (RuntimeException e) {
            send(ex, 500, "{\"status\":500,\"message\":\"服务器错误\"}");
        } finally {
            ex.close();
        }
    }

    private static boolean isApi(String path) {
        return path.equals("/api/auth/verify") || path.equals("/api/auth/smslogin")
                || path.equals("/api/user/switch") || path.equals("/api/logout");
    }

    private JSONObject verify(String phone) {
        if (blank(phone)) return fail(400, "请输入手机号");
        phone = phone.trim();
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, code);
        inbox.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return ok("");
    }

    private JSONObject smsLogin(String phone, String code) {
        if (blank(phone)) return fail(400, "请输入手机号");
        if (blank(code)) return fail(400, "请输入验证码");
        phone = phone.trim();
        String expected = codes.get(phone);
        if (expected == null || !expected.equals(code.trim()) || !codes.remove(phone, expected)) {
            return fail(400, "验证码错误");
        }
        String uid = uids.computeIfAbsent(phone, p -> {
            String u;
            do {
                u = String.valueOf(100000 + random.nextInt(900000));
            } while (knownUids.putIfAbsent(u, p) != null);
            return u;
        });
        String token = randomHex(16);
        sessions.put(token, uid);
        JSONObject data = new JSONObject(true);
        data.put("token", token);
        data.put("user", user(uid));
        return ok(data);
    }

    private JSONObject switchUser(String uid) {
        if (blank(uid) || !knownUids.containsKey(uid.trim())) return fail(400, "用户不存在");
        JSONObject data = new JSONObject(true);
        data.put("user", user(uid.trim()));
        return ok(data);
    }

    private JSONObject logout(String token) {
        if (blank(token) || sessions.remove(token.trim()) == null) return fail(401, "未登录");
        return ok("");
    }

    private JSONObject user(String uid) {
        JSONObject weimeng = new JSONObject(true);
        weimeng.put("appTicket", randomHex(16));
        JSONObject user = new JSONObject(true);
        user.put("uid", uid);
        user.put("weimeng", weimeng);
        return user;
    }

    private static JSONObject ok(Object data) {
        JSONObject o = new JSONObject(true);
        o.put("status", 200);
        o.put("message", "ok");
        o.put("data", data);
        return o;
    }

    private static JSONObject fail(int status, String message) {
        JSONObject o = new JSONObject(true);
        o.put("status", status);
        o.put("message", message);
        return o;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Parses an application/x-www-form-urlencoded body (multipart bodies are not parsed). */
    private static Map<String, String> readForm(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            return form;
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        }
        for (String pair : buf.toString("UTF-8").split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                form.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException ignored) { // malformed %-escape: skip the pair
            }
        }
        return form;
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
