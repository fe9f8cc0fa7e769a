// Stand-in for the SDK backend (both layers' endpoints and the push-token endpoint): plain, a small HTTP
// server on 127.0.0.1 (the JDK's own com.sun.net.httpserver) that answers from what it is sent and keeps
// its state in memory. Answers are JSON {"code":1,"result":...}; code 1 is success, anything else a
// failure whose "result" is the message. Pure JDK + org.json, no Android classes.
package com.soldetix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class StubBackend {

    private static StubBackend running;

    // ---- records for tests (form posts as maps of decoded fields, the push tokens as the JSON text) ----
    public final List<Map<String, String>> activations = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<Map<String, String>> gameLogs = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<Map<String, String>> orders = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<Map<String, String>> apiLogs = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<String> pushTokens = Collections.synchronizedList(new ArrayList<String>());
    /** When true, `order` answers code 2 (the H5 pay page) instead of 1. */
    public volatile boolean h5Pay;

    private final HttpServer server;
    private final Set<String> activatedDevices = new HashSet<String>();
    private final Map<Integer, User> users = new HashMap<Integer, User>();
    private final Map<String, Integer> platformUids = new HashMap<String, Integer>();
    private final Map<String, Boolean> realNames = new HashMap<String, Boolean>();
    private int nextPlatformUid = 100000;
    private int counter;

    private static class User {
        int uid;
        long time, regTime;
        String name, token, platformUid;
    }

    /** One per JVM (per class loader): returns the running one if started. */
    public static synchronized StubBackend start() {
        if (running == null) {
            try {
                running = new StubBackend();
            } catch (Exception e) {
                throw new IllegalStateException("stub backend failed to start", e);
            }
        }
        return running;
    }

    private StubBackend() throws IOException, InterruptedException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-backend");
                t.setDaemon(true);
                return t;
            }
        }));
        // The server's dispatcher thread takes its daemon flag from the thread that starts it.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                server.start();
            }
        });
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    /** "http://127.0.0.1:<port>/" */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Gives a platform account (e.g. a Mi uid) a real-name record: checklogin then answers adult "1". */
    public synchronized void setRealName(String platformUid, boolean verified) {
        realNames.put(platformUid, verified);
    }

    /** Forgets every record, user and setting (the server keeps running). */
    public synchronized void reset() {
        activations.clear();
        gameLogs.clear();
        orders.clear();
        apiLogs.clear();
        pushTokens.clear();
        h5Pay = false;
        activatedDevices.clear();
        users.clear();
        platformUids.clear();
        realNames.clear();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);

        String answer;
        try {
            answer = answer(path, body);
        } catch (JSONException e) {
            answer = "{\"code\":0,\"result\":\"服务器异常\"}";
        }
        int status = answer == null ? 404 : 200;
        answer = answer == null ? "{\"code\":0,\"result\":\"接口不存在\"}" : answer;

        String sid = null;
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                part = part.trim();
                if (part.startsWith("gdsid=") && part.length() > 6) {
                    sid = part.substring(6);
                }
            }
        }
        if (sid == null) {
            sid = "sid" + Long.toHexString(System.nanoTime()) + next();
        }
        exchange.getResponseHeaders().add("Set-Cookie", "gdsid=" + sid + "; Path=/");
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private synchronized String answer(String path, String body) throws JSONException {
        if ("push/token".equals(path)) {
            try {
                new JSONObject(body);
            } catch (JSONException e) {
                return fail("数据格式错误");
            }
            pushTokens.add(body);
            return ok("ok");
        }
        Map<String, String> f = parseForm(body, true);
        long now = System.currentTimeMillis() / 1000;
        if ("init".equals(path)) {
            if (activatedDevices.add(deviceKey(f))) {
                activations.add(f);
            }
            if (!f.containsKey("device_id") && !f.containsKey("first")) {
                return ok("激活成功");
            }
            JSONObject result = new JSONObject();
            if ("1".equals(f.get("first"))) {
                result.put("did", "did" + next());
            }
            return ok(result);
        }
        if ("login".equals(path)) {
            String name = f.get("user");
            int uid = 0;
            if (name != null && name.matches("[0-9]{1,4}kankan")) {
                uid = Integer.parseInt(name.substring(0, name.length() - 6));
            }
            if (uid < 1 || uid > 2000) {
                return fail("用户名格式错误，请输入1-2000加kankan，如9kankan");
            }
            User u = users.get(uid);
            if (u == null) {
                u = newUser(uid, uid + "kankan", null, now);
            }
            u.token = newToken();
            u.time = now;
            return ok(new JSONObject().put("uid", u.uid).put("time", u.time).put("token", u.token));
        }
        if ("checklogin".equals(path)) {
            JSONObject data = parseJson(f.get("data"));
            if (data == null) {
                data = parseJson(parseForm(body, false).get("data"));
            }
            if (data == null) {
                return fail("登录校验失败：数据格式错误");
            }
            User u;
            String adult = "1";
            if (data.has("token")) {
                u = users.get(data.optInt("uid", 0));
                if (u == null || u.token == null || !u.token.equals(data.optString("token"))) {
                    return fail("登录校验失败：token无效");
                }
            } else {
                String platformUid = data.optString("uid", "");
                if (platformUid.length() == 0 || data.optString("session", "").length() == 0) {
                    return fail("登录校验失败：账号信息不完整");
                }
                Integer uid = platformUids.get(platformUid);
                u = uid == null ? null : users.get(uid);
                if (u == null) {
                    nextPlatformUid++;
                    u = newUser(nextPlatformUid, "mi" + nextPlatformUid, platformUid, now);
                    platformUids.put(platformUid, u.uid);
                }
                u.token = newToken();
                u.time = now;
                adult = Boolean.TRUE.equals(realNames.get(platformUid)) ? "1" : "409";
            }
            JSONObject result = new JSONObject().put("uid", u.uid).put("uname", u.name).put("token", u.token)
                    .put("time", u.time).put("gid", toInt(f.containsKey("game_id") ? f.get("game_id") : f.get("gid")))
                    .put("reg_time", u.regTime).put("fail_time", 0).put("fcm", 0);
            JSONObject jsonData = new JSONObject().put("adult", adult).put("uid", u.uid);
            return new JSONObject().put("code", 1).put("result", result).put("jsonData", jsonData).toString();
        }
        if ("order".equals(path)) {
            if (toInt(f.get("uid")) <= 0) {
                return fail("用户未登录");
            }
            orders.add(f);
            String orderId = "GD" + now + next();
            JSONObject result = new JSONObject().put("order_id", orderId);
            if (h5Pay) {
                return reply(2, result);
            }
            result.put("callback", url() + "notify/" + orderId);
            return ok(result);
        }
        if ("gamelog".equals(path)) {
            gameLogs.add(f);
            return ok("ok");
        }
        if ("apilog".equals(path)) {
            apiLogs.add(f);
            return ok("ok");
        }
        if ("logout".equals(path)) {
            return ok("ok");
        }
        if ("edit".equals(path)) {
            if (!"deleteAccount".equals(f.get("type"))) {
                return fail("未知操作");
            }
            User u = users.get(toInt(f.get("uid")));
            if (u == null || u.token == null || !u.token.equals(f.get("token"))) {
                return fail("账号校验失败");
            }
            users.remove(u.uid);
            if (u.platformUid != null) {
                platformUids.remove(u.platformUid);
            }
            return ok("账号已删除");
        }
        return null;
    }

    private User newUser(int uid, String name, String platformUid, long now) {
        User u = new User();
        u.uid = uid;
        u.name = name;
        u.platformUid = platformUid;
        u.regTime = now;
        users.put(uid, u);
        return u;
    }

    private synchronized int next() {
        return ++counter;
    }

    private String newToken() {
        return "tk" + Long.toHexString(System.nanoTime()) + next();
    }

    /** A device is known by its first non-empty id field, else by the whole form without time and sign. */
    private static String deviceKey(Map<String, String> f) {
        String[] keys = {"oaid", "android_id", "imei", "device_id", "did"};
        for (String k : keys) {
            String v = f.get(k);
            if (v != null && v.length() > 0) {
                return k + "=" + v;
            }
        }
        Map<String, String> rest = new TreeMap<String, String>(f);
        rest.remove("time");
        rest.remove("sign");
        return rest.toString();
    }

    /** Splits on '&' then the first '='; values are URL-decoded when decode is set and they decode. */
    private static Map<String, String> parseForm(String body, boolean decode) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (decode) {
                try {
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (Exception e) {
                    // not url-encoded: keep the raw text
                }
            }
            map.put(key, value);
        }
        return map;
    }

    private static JSONObject parseJson(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    private static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static String ok(Object result) throws JSONException {
        return reply(1, result);
    }

    private static String fail(String message) throws JSONException {
        return reply(0, message);
    }

    private static String reply(int code, Object result) throws JSONException {
        return new JSONObject().put("code", code).put("result", result).toString();
    }
}
