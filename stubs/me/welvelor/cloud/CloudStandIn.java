// Stand-in for the device cloud's HTTP API (not reachable here): a small server on 127.0.0.1 that keeps its
// state in memory and answers the requests the app builds, each answer computed from what it was sent.
package me.welvelor.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Routes are registered per method and path (below the base URL, e.g. "uaa/login"); the longest
 * registered path that the request path starts with answers. Start it with {@link #start()} and point
 * the app at {@link #url()} through the system property hekr.cloud.url.
 */
public class CloudStandIn {

    /** Answers one request. */
    public interface Route {
        Reply handle(Call call) throws Exception;
    }

    /** What a route was sent. */
    public static class Call {
        public String method;
        public String path;
        public Map<String, String> query = new HashMap<>();
        public byte[] body;
        public Map<String, String> headers = new HashMap<>();
        /** The user whose valid token came with the call, or null. */
        public String uid;

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public JSONObject json() {
            JSONObject json = body.length == 0 ? null : JSON.parseObject(text());
            return json == null ? new JSONObject() : json;
        }

        public String param(String name) {
            String value = query.get(name);
            return value != null ? value : json().getString(name);
        }

        /** The page asked for ("page", from 0). */
        public int pageNumber() {
            return Integer.parseInt(query.getOrDefault("page", "0"));
        }

        /** The page size asked for ("size", default 20). */
        public int pageSize() {
            return Integer.parseInt(query.getOrDefault("size", "20"));
        }

        /** The asked-for page of items. */
        public JSONArray page(List<?> items) {
            int from = Math.min(items.size(), pageNumber() * pageSize());
            return new JSONArray(new ArrayList<Object>(items.subList(from, Math.min(items.size(), from + pageSize()))));
        }
    }

    /** An answer: HTTP status, body and its type. */
    public static class Reply {
        public final int status;
        public final byte[] body;
        public final String type;
        /** Further response headers. */
        public final Map<String, String> headers = new HashMap<>();

        public Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    public static Reply ok(Object json) {
        String text = json instanceof String ? (String) json : JSON.toJSONString(json);
        return new Reply(200, text.getBytes(StandardCharsets.UTF_8), "application/json");
    }

    /** An error as the cloud sends it: a 4xx status with {code, desc}. */
    public static Reply error(int status, int code, String desc) {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("desc", desc);
        json.put("status", status);
        return new Reply(status, json.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    /** A plain placeholder picture: a PNG of one solid colour. */
    static Reply png(int rgb, int width, int height) throws IOException {
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = picture.createGraphics();
        g.setColor(new java.awt.Color(rgb));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(picture, "png", out);
        return new Reply(200, out.toByteArray(), "image/png");
    }

    /** The answer to a call without a valid token on most routes: 403, on which the app refreshes its token. */
    public static Reply denied() {
        return error(403, 403, "invalid token");
    }

    /** The answer to a call without a token on the routes that answer 401. */
    public static Reply unauthorized() {
        return error(401, 401, "sign in first");
    }

    /** Time let pass (the start's "wait"), on top of the machine's clock. */
    private static volatile long passed;

    /** The clock that tokens, pin codes and share codes run out by. */
    public static long now() {
        return System.currentTimeMillis() + passed;
    }

    /** Lets time pass for the cloud. */
    public static synchronized void passTime(long millis) {
        passed += millis;
    }

    /** Token lifetime in milliseconds; a test may shorten it. */
    public long tokenLifetime = 2 * 60 * 60 * 1000L;

    private final HttpServer server;
    /** News, shares, alerts, scene and link-rule runs, push ids: see {@link Messages}. */
    public final Messages messages;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, String[]> tokens = new HashMap<>(); // token -> {uid, expiry millis}
    private final Map<String, String> refreshTokens = new HashMap<>(); // refresh token -> uid
    /** Device control pages and the device list they read. */
    public final Pages pages;
    /** The users' uploaded files and feedback. */
    public final UserFiles userFiles;
    final Devices devices;
    final AppServices appServices;
    final Rules rules;
    final Provisioning provisioning;
    final Shares shares;
    final Cameras cameras;

    private CloudStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        Accounts.register(this);
        Accounts.registerOAuth(this);
        pages = new Pages(this);
        messages = new Messages(this);
        devices = new Devices(this);
        appServices = new AppServices(this);
        cameras = Cameras.register(this);
        rules = new Rules(this);
        Runs.register(this);
        provisioning = new Provisioning(this);
        shares = new Shares(this);
        userFiles = new UserFiles(this);
    }

    public static CloudStandIn start() throws IOException {
        CloudStandIn cloud = new CloudStandIn();
        cloud.server.start();
        System.out.println("[cloud] stand-in listening on " + cloud.url());
        return cloud;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    /** A route for signed-in users: a call without a valid token is {@link #denied()}. */
    public void userRoute(String method, String path, Route route) {
        route(method, path, call -> call.uid == null ? denied() : route.handle(call));
    }

    /** Issues a JWT-shaped access token and a refresh token for the user. */
    public synchronized JSONObject issueTokens(String uid) {
        JSONObject payload = new JSONObject();
        payload.put("uid", uid);
        payload.put("jti", UUID.randomUUID().toString());
        String token = "e30." + Base64.getUrlEncoder().withoutPadding()
                .encodeToString(payload.toJSONString().getBytes(StandardCharsets.UTF_8)) + ".sig";
        tokens.put(token, new String[]{uid, String.valueOf(now() + tokenLifetime)});
        String refresh = UUID.randomUUID().toString();
        refreshTokens.put(refresh, uid);
        JSONObject json = new JSONObject();
        json.put("access_token", token);
        json.put("refresh_token", refresh);
        json.put("token_type", "bearer");
        json.put("expires_in", tokenLifetime / 1000);
        return json;
    }

    /** Makes every access token issued so far expired, so the app's next call must refresh. */
    public synchronized void expireTokens() {
        for (String[] entry : tokens.values()) {
            entry[1] = "0";
        }
    }

    /** Takes a refresh token once and answers new tokens, or null for one it doesn't hold. */
    public synchronized JSONObject refresh(String refreshToken) {
        String uid = refreshToken == null ? null : refreshTokens.remove(refreshToken);
        return uid == null ? null : issueTokens(uid);
    }

    /** Forgets every token of the user (log out, password change). */
    public synchronized void revoke(String uid) {
        tokens.values().removeIf(entry -> entry[0].equals(uid));
        refreshTokens.values().removeIf(uid::equals);
    }

    private synchronized String[] tokenEntry(String token) {
        return tokens.get(token);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = read(exchange);
            Route route = null;
            String best = "";
            for (Map.Entry<String, Route> entry : routes.entrySet()) {
                String key = entry.getKey();
                String path = key.substring(key.indexOf(' ') + 1);
                if (key.startsWith(call.method + " ") && call.path.startsWith(path) && path.length() > best.length()) {
                    best = path;
                    route = entry.getValue();
                }
            }
            String auth = call.headers.get("authorization");
            String[] entry = auth != null && auth.startsWith("Bearer ") ? tokenEntry(auth.substring(7)) : null;
            if (entry != null && Long.parseLong(entry[1]) < now()) {
                // The app refreshes on a 403 whose body holds status 403.
                reply = error(403, 403, "token expired");
            } else if (route == null) {
                reply = error(404, 404, "no such API: " + call.method + " " + call.path);
            } else {
                call.uid = entry == null ? null : entry[0];
                reply = route.handle(call);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = error(500, 500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        reply.headers.forEach(exchange.getResponseHeaders()::set);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static Call read(HttpExchange exchange) throws IOException {
        Call call = new Call();
        call.method = exchange.getRequestMethod();
        call.path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                call.query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
        }
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            call.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        call.body = out.toByteArray();
        return call;
    }

    private static String decode(String s) throws UnsupportedEncodingException {
        return URLDecoder.decode(s, "UTF-8");
    }
}
