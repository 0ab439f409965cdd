/*
 * Stand-in for the app's backend server (https://api.example/), which can't be had: a small local
 * HTTP server that answers the app's requests the way the app expects (BaseBean {code, msg}), so
 * tests and local runs can point the app at it (system property app.baseUrl = baseUrl()).
 */
package com.dorvitro.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    /** The salt the app signs with (app.net.util.SignInterceptor.sign1). */
    static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";

    private final Gson gson = new Gson();
    private final HttpServer server;
    private ExecutorService executor;

    /** Whether the splash ad is on for the app's channel (POST /getAdByChannel). */
    private volatile boolean adShow;

    /** device_id → the Beauty-Agent pairs it was activated with, in activation order. */
    private final Map<String, Map<String, String>> devices = new LinkedHashMap<>();

    /** Binds 127.0.0.1 on the given port (0 = a free port); call start() to serve. */
    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public void stop() {
        server.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL to give the app, ending with "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void setAdShow(boolean adShow) {
        this.adShow = adShow;
    }

    /** The device ids activated so far, in activation order. */
    public synchronized List<String> activatedDevices() {
        return new ArrayList<>(devices.keySet());
    }

    /** The Beauty-Agent pairs a device was activated with, or null. */
    public synchronized Map<String, String> deviceInfo(String deviceId) {
        Map<String, String> info = devices.get(deviceId);
        return info == null ? null : Collections.unmodifiableMap(info);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if ("POST".equals(method) && "/deviceActivate".equals(path)) {
                deviceActivate(exchange, path);
            } else if ("POST".equals(method) && "/getAdByChannel".equals(path)) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("isShowAd", adShow ? 1 : 0);
                reply(exchange, 200, 200, "ok", data);
            } else {
                reply(exchange, 404, 404, "not found: " + method + " " + path);
            }
        } catch (RuntimeException e) {
            reply(exchange, 500, 500, "server error: " + e);
        } finally {
            exchange.close();
        }
    }

    /** POST /deviceActivate: a signed request whose Beauty-Agent header names the device. */
    private void deviceActivate(HttpExchange exchange, String path) throws IOException {
        String agent = exchange.getRequestHeaders().getFirst("Beauty-Agent");
        Map<String, String> pairs = parsePairs(agent);
        Map<String, String> body = parseBody(exchange);
        String deviceId = pairs.get("device_id");
        if (deviceId == null || deviceId.isEmpty() || "null".equals(deviceId)) {
            reply(exchange, 200, 400, "missing device_id");
            return;
        }
        if (body.get("body_time") == null || body.get("sign") == null) {
            reply(exchange, 200, 400, "missing body_time or sign");
            return;
        }
        if (!body.get("sign").equals(sign(agent, body, path.replace("/", "")))) {
            reply(exchange, 200, 403, "sign mismatch");
            return;
        }
        synchronized (this) {
            devices.put(deviceId, pairs);
        }
        reply(exchange, 200, 200, "ok");
    }

    /**
     * The app's sign: sha256(salt + header query + "|" + sorted k=v of the body without sign + "|"
     * + path without slashes).
     */
    static String sign(String agent, Map<String, String> body, String sa) {
        List<String> params = new ArrayList<>();
        for (Map.Entry<String, String> e : body.entrySet()) {
            if (!"sign".equals(e.getKey())) params.add(e.getKey() + "=" + e.getValue());
        }
        Collections.sort(params);
        return sha256(SIGN_SALT + agent + "|" + String.join("&", params) + "|" + sa);
    }

    static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "k=v&k2=v2" as the app writes it (values are not url-encoded; a value ends at the next "&"). */
    static Map<String, String> parsePairs(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) return map;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) map.put(pair, "");
            else map.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return map;
    }

    /** A JSON object body or a url-encoded form body, as name → value text. */
    private static Map<String, String> parseBody(HttpExchange exchange) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        String text;
        try (InputStream in = exchange.getRequestBody()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        if (text.isBlank()) return map;
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("json")) {
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                JsonElement v = e.getValue();
                map.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private void reply(HttpExchange exchange, int status, int code, String msg) throws IOException {
        reply(exchange, status, code, msg, null);
    }

    private void reply(HttpExchange exchange, int status, int code, String msg, Object data) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        if (data != null) answer.put("data", data);
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
