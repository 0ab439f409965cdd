/*
 * Stand-in for the app's backend server (https://api.example/), which can't be had: a small local
 * HTTP server that answers the app's requests the way the app expects (BaseBean {code, msg, data}),
 * so tests and local runs can point the app at it (system property app.baseUrl = baseUrl()).
 * Accounts (SMS code, login, token, deletion request) are real; the data endpoints and H5 pages
 * come from stubs/backend/data.json and the downloads from stubs/backend/files/ (update.apk, made by
 * aapt at build time, from the test classes); billing is a
 * stand-in (orders stay unpaid until markPaid), sign-in by Shanyan refuses, reports are recorded.
 */
package com.dorvitro.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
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
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    /** The salt the app signs with (app.net.util.SignInterceptor.sign1). */
    static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";

    /** The end_time the app stores for a lifetime membership (WebViewModel, MineViewModel). */
    static final long LIFETIME_END = 2100000000L;

    /** Ad and attribution reports: accepted and recorded (see received(path)). */
    static final List<String> REPORTS = List.of("/adUp", "/middle/upTag", "/middle/upMiddle", "/baidu/appAppear",
            "/baidu/record/appAppear", "/bili/appAppear", "/appear/appear", "/mobileInfo");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private ExecutorService executor;
    private final JsonObject data;
    private final Path filesDir;
    private final Random random = new Random();

    /** path → handler; /files/* is served from filesDir. */
    private final Map<String, Handler> routes = new HashMap<>();

    /** Whether the splash ad is on for the app's channel (POST /getAdByChannel). */
    private volatile boolean adShow;

    /** The "show" of POST /getAd's ad (AdBean: 1 = show, 2 = don't); data.json's value when null. */
    private volatile Integer getAdShow;

    /** device_id → the Beauty-Agent pairs it was activated with, in activation order. */
    private final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
    /** path → the parameters of each accepted request, in arrival order. */
    private final Map<String, List<Map<String, String>>> received = new LinkedHashMap<>();
    /** mobile → the SMS code sent and not yet used. */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** mobile → the account record (the fields of UserDataBean.Data). */
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** token → mobile. */
    private final Map<String, String> tokens = new HashMap<>();
    /** order_num → the order (the fields of OrdersIndexBean.Data), and its owner's mobile. */
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Map<String, String> orderOwners = new HashMap<>();

    /** One request: the parameters of the query and of the body (form or JSON), and the Beauty-Agent pairs. */
    private static final class Req {
        final HttpExchange ex;
        final String path;
        final String agentText;
        final Map<String, String> agent, query, body, params = new LinkedHashMap<>();

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            path = ex.getRequestURI().getPath();
            agentText = ex.getRequestHeaders().getFirst("Beauty-Agent");
            agent = parsePairs(agentText);
            query = parseForm(ex.getRequestURI().getRawQuery());
            body = parseBody(ex);
            params.putAll(query);
            params.putAll(body);
        }

        String param(String name) {
            return params.getOrDefault(name, "");
        }
    }

    private interface Handler {
        void handle(Req r) throws IOException;
    }

    /** Binds 127.0.0.1 on the given port (0 = a free port) with stubs/backend/data.json (relative to the working directory). */
    public BackendServer(int port) throws IOException {
        this(port, Paths.get("stubs/backend/data.json"));
    }

    /** Binds 127.0.0.1 on the given port with the given data file; the downloads are in files/ beside it. */
    public BackendServer(int port, Path dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        filesDir = dataFile.toAbsolutePath().getParent().resolve("files").normalize();
        for (String path : data.getAsJsonObject("responses").keySet()) routes.put(path, this::fromData);
        for (String name : data.getAsJsonObject("pages").keySet()) routes.put("/page/" + name, this::page);
        for (String path : REPORTS) routes.put(path, r -> ok(r, null));
        routes.put("/deviceActivate", this::deviceActivate);
        routes.put("/getAdByChannel", r -> ok(r, Map.of("isShowAd", adShow ? 1 : 0)));
        routes.put("/getAd", this::getAd);
        routes.put("/version/index", this::versionIndex);
        routes.put("/getBrand", this::getBrand);
        routes.put("/sendSms", this::sendSms);
        routes.put("/phoneLogin", this::phoneLogin);
        routes.put("/flashLogin", r -> fail(r, 400, "一键登录不可用，请使用手机号登录"));
        routes.put("/getUserInfo", r -> withUser(r, u -> ok(r, current(u))));
        routes.put("/isLogin", r -> withUser(r, u -> ok(r, null)));
        routes.put("/auth/index", r -> withUser(r, u -> ok(r, authIndex(u))));
        routes.put("/logout", this::logout);
        routes.put("/orders/index", this::ordersIndex);
        routes.put("/orders/pay", this::ordersPay);
        routes.put("/orders/payPage", this::ordersPayPage);
        routes.put("/orders/info", this::ordersInfo);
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

    /** Sets the "show" of POST /getAd's ad (2 = no ad); null restores data.json's. */
    public void setGetAdShow(Integer show) {
        this.getAdShow = show;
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

    /** The parameters (query and body, sign included) of each accepted request to a path, in arrival order. */
    public synchronized List<Map<String, String>> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, List.of()));
    }

    /** The SMS code last sent to a number and not yet used, or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** A copy of the account record of a number (UserDataBean.Data fields), or null. */
    public synchronized JsonObject user(String mobile) {
        JsonObject user = users.get(mobile);
        return user == null ? null : user.deepCopy();
    }

    /** The order numbers created so far, in creation order. */
    public synchronized List<String> orders() {
        return new ArrayList<>(orders.keySet());
    }

    /** Marks an order paid (as a payment callback would) and grants its product to the owner; false if unknown. */
    public synchronized boolean markPaid(String orderNum) {
        JsonObject order = orders.get(orderNum);
        if (order == null) return false;
        if (order.get("pay_status").getAsInt() == 2) return true;
        order.addProperty("pay_status", 2);
        JsonObject product = product(order.get("order_type").getAsInt());
        JsonObject user = users.get(orderOwners.get(orderNum));
        int days = product.get("days").getAsInt();
        int level = current(user).get("is_vip").getAsInt();
        long end = level == 0 ? now() : user.get("end_time").getAsLong();
        user.addProperty("svip", Math.max(product.get("svip").getAsInt(), level == 0 ? 0 : user.get("svip").getAsInt()));
        if (level == 2) return true; // lifetime already
        user.addProperty("is_vip", product.get("is_vip").getAsInt());
        user.addProperty("end_time", days == 0 ? LIFETIME_END : Math.min(LIFETIME_END, end + days * 86400L));
        return true;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            Handler handler = routes.get(r.path);
            if (handler == null && r.path.startsWith("/files/")) handler = this::file;
            if (handler == null) {
                json(ex, 404, 404, "not found: " + r.path, null);
                return;
            }
            // GET carries body_time and sign in the query, POST in the form or JSON body
            Map<String, String> signed = r.query.containsKey("sign") ? r.query : r.body;
            if (signed.containsKey("sign") && !signed.get("sign").equals(sign(r.agentText, signed, r.path.replace("/", "")))) {
                fail(r, 403, "sign mismatch");
                return;
            }
            synchronized (this) {
                received.computeIfAbsent(r.path, k -> new ArrayList<>()).add(Collections.unmodifiableMap(r.params));
                handler.handle(r);
            }
        } catch (RuntimeException e) {
            json(ex, 500, 500, "server error: " + e, null);
        } finally {
            ex.close();
        }
    }

    // ---- handlers (called holding the lock) ----

    /** An answer kept in data.json under "responses" (null = no data). */
    private void fromData(Req r) throws IOException {
        ok(r, data.getAsJsonObject("responses").get(r.path));
    }

    /** POST /deviceActivate: a signed request whose Beauty-Agent header names the device. */
    private void deviceActivate(Req r) throws IOException {
        String deviceId = r.agent.get("device_id");
        if (deviceId == null || deviceId.isEmpty() || "null".equals(deviceId)) {
            fail(r, 400, "missing device_id");
        } else if (!r.body.containsKey("body_time") || !r.body.containsKey("sign")) {
            fail(r, 400, "missing body_time or sign");
        } else {
            devices.put(deviceId, r.agent);
            ok(r, null);
        }
    }

    /** POST /getAd: the ad of data.json, sized to the screen and addressed to the device. */
    private void getAd(Req r) throws IOException {
        JsonObject ad = data.getAsJsonObject("responses").getAsJsonObject("/getAd").deepCopy();
        ad.addProperty("device_id", r.agent.getOrDefault("device_id", ""));
        if (getAdShow != null) ad.addProperty("show", getAdShow);
        if (r.param("width").matches("\\d+")) ad.addProperty("width", Integer.parseInt(r.param("width")));
        if (r.param("height").matches("\\d+")) ad.addProperty("height", Integer.parseInt(r.param("height")));
        ok(r, ad);
    }

    /** POST /version/index: the update of data.json when the app's version_code is older, else no data. */
    private void versionIndex(Req r) throws IOException {
        JsonObject version = data.getAsJsonObject("version");
        String have = r.agent.getOrDefault("version_code", "0");
        boolean older = have.matches("\\d+") && Long.parseLong(have) < version.get("version_code").getAsLong();
        ok(r, older ? version.get("update") : null);
    }

    /** POST /getBrand: the model and brand the Beauty-Agent header names. */
    private void getBrand(Req r) throws IOException {
        Map<String, String> model = new LinkedHashMap<>();
        model.put("model_name", r.agent.getOrDefault("device", ""));
        model.put("model", r.agent.getOrDefault("device_model", ""));
        model.put("brand_name", r.agent.getOrDefault("device_brand", ""));
        model.put("brand", r.agent.getOrDefault("device_brand", ""));
        ok(r, model);
    }

    /** POST /sendSms: makes a code for the number, keeps it and prints it (the "SMS"). */
    private void sendSms(Req r) throws IOException {
        String mobile = r.param("mobile");
        if (!mobile.matches("1\\d{10}")) {
            fail(r, 400, "手机号格式不正确");
            return;
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile, code);
        System.out.println("[backend] SMS code for " + mobile + ": " + code);
        reply(r, "验证码已发送", null);
    }

    /** POST /phoneLogin: number and SMS code → a new token and the account (created on first login). */
    private void phoneLogin(Req r) throws IOException {
        String mobile = r.param("mobile");
        String code = r.param("code");
        if (code.isEmpty() || !code.equals(smsCodes.get(mobile))) {
            fail(r, 400, "验证码错误");
            return;
        }
        smsCodes.remove(mobile);
        JsonObject user = users.get(mobile);
        if (user == null) {
            user = data.getAsJsonObject("newUser").deepCopy();
            user.addProperty("uid", String.valueOf(10001 + users.size()));
            user.addProperty("phone", mobile);
            user.addProperty("nickname", user.get("nickname").getAsString() + mobile.substring(7));
            users.put(mobile, user);
        } else {
            user.addProperty("is_new", 0);
            tokens.remove(user.get("token").getAsString());
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        user.addProperty("token", token);
        tokens.put(token, mobile);
        reply(r, "登录成功", current(user));
    }

    /** POST /logout: the account deletion request (status 2 = under review, logout_time in seconds). */
    private void logout(Req r) throws IOException {
        withUser(r, user -> {
            user.addProperty("status", 2);
            user.addProperty("logout_time", now());
            reply(r, "注销申请已提交，等待审核", null);
        });
    }

    /** POST /orders/index: a new unpaid order for the product of the given type. */
    private void ordersIndex(Req r) throws IOException {
        withUser(r, user -> {
            JsonObject product = r.param("type").matches("\\d+") ? product(Integer.parseInt(r.param("type"))) : null;
            if (product == null) {
                fail(r, 400, "商品不存在");
                return;
            }
            String num = "GJ" + System.currentTimeMillis() + orders.size();
            JsonObject order = new JsonObject();
            order.add("order_type", product.get("type"));
            order.add("up_pay", product.get("up_pay"));
            order.addProperty("order_num", num);
            order.add("pay_money", product.get("money"));
            order.addProperty("pay_status", 1);
            order.addProperty("create_time", now());
            order.add("up", product.get("up"));
            orders.put(num, order);
            orderOwners.put(num, user.get("phone").getAsString());
            ok(r, order);
        });
    }

    /** POST /orders/pay: the stand-in payment parameters for WeChat (status 1) or Alipay (status 2). */
    private void ordersPay(Req r) throws IOException {
        withOrder(r, order -> {
            String mode = r.param("status");
            if (!mode.equals("1") && !mode.equals("2")) {
                fail(r, 400, "支付方式错误");
                return;
            }
            JsonObject pay = new JsonObject();
            pay.add("order_num", order.get("order_num"));
            pay.add("money", order.get("pay_money"));
            pay.addProperty("pay_mode", Integer.parseInt(mode));
            String key = mode.equals("1") ? "weixin_data" : "ali_data";
            pay.add(key, fill(data.getAsJsonObject("payment").get(key), order));
            ok(r, pay);
        });
    }

    /** POST /orders/payPage: the HTML pay page of an order. */
    private void ordersPayPage(Req r) throws IOException {
        withOrder(r, order -> {
            JsonObject page = fill(data.get("payPage"), order).getAsJsonObject();
            ok(r, Map.of("content", html(page)));
        });
    }

    /** POST /orders/info: the order's payment state (pay_status 2 = paid, 1 = unpaid). */
    private void ordersInfo(Req r) throws IOException {
        withOrder(r, order -> {
            JsonObject info = new JsonObject();
            for (String key : List.of("order_num", "pay_money", "pay_status", "create_time")) info.add(key, order.get(key));
            ok(r, info);
        });
    }

    /** GET /page/{name}: a short H5 page of data.json. */
    private void page(Req r) throws IOException {
        JsonObject page = data.getAsJsonObject("pages").getAsJsonObject(r.path.substring("/page/".length()));
        send(r.ex, 200, "text/html;charset=UTF-8", html(page).getBytes(StandardCharsets.UTF_8), 200);
    }

    /** GET /files/{path}: a download (sticker bundles, images), else one the build made (update.apk). */
    private void file(Req r) throws IOException {
        Path file = filesDir.resolve(r.path.substring("/files/".length())).normalize();
        byte[] bytes = file.startsWith(filesDir) && Files.isRegularFile(file) ? Files.readAllBytes(file) : built(r.path);
        if (bytes == null) {
            json(r.ex, 404, 404, "not found: " + r.path, null);
            return;
        }
        send(r.ex, 200, "application/octet-stream", bytes, 200);
    }

    /** A download tools/android-aapt.sh packaged into the test classes (/backend/files/...), or null. */
    private static byte[] built(String path) throws IOException {
        if (path.contains("..")) return null;
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend" + path)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    // ---- helpers ----

    private interface UserAction {
        void run(JsonObject user) throws IOException;
    }

    /** Runs the action with the account of the request's token (the field, else the Beauty-Agent one); else code 401. */
    private void withUser(Req r, UserAction action) throws IOException {
        String token = r.param("token").isEmpty() ? r.agent.getOrDefault("token", "") : r.param("token");
        String mobile = tokens.get(token);
        if (mobile == null) fail(r, 401, "请先登录");
        else action.run(users.get(mobile));
    }

    /** Runs the action with the request's order_num when it belongs to the request's account; else code 404. */
    private void withOrder(Req r, UserAction action) throws IOException {
        withUser(r, user -> {
            String num = r.param("order_num");
            if (orders.containsKey(num) && user.get("phone").getAsString().equals(orderOwners.get(num))) {
                action.run(orders.get(num));
            } else {
                fail(r, 404, "订单不存在");
            }
        });
    }

    /** The account as it reads now: a lapsed (not lifetime) membership reads as none. */
    private static JsonObject current(JsonObject user) {
        JsonObject u = user.deepCopy();
        if (u.get("is_vip").getAsInt() == 1 && u.get("end_time").getAsLong() < now()) {
            u.addProperty("is_vip", 0);
            u.addProperty("svip", 0);
        }
        return u;
    }

    /** AuthIndexBean.Data of an account: its membership and the products (ItemTopUpBean) it can buy. */
    private JsonObject authIndex(JsonObject user) {
        JsonObject u = current(user);
        long end = u.get("end_time").getAsLong();
        JsonObject auth = new JsonObject();
        auth.addProperty("id", Long.parseLong(u.get("uid").getAsString()));
        auth.add("nick_name", u.get("nickname"));
        auth.add("is_vip", u.get("is_vip"));
        auth.addProperty("end_time", end);
        auth.addProperty("vip_times", end > 0 ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(end * 1000)) : "");
        JsonArray items = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            int days = p.get("days").getAsInt();
            item.add("type", p.get("type"));
            item.add("new_money", p.get("money"));
            item.add("old_money", p.get("old_money"));
            item.add("desc", p.get("desc"));
            item.addProperty("end_time", days == 0 ? LIFETIME_END : Math.max(end, now()) + days * 86400L);
            items.add(item);
        }
        auth.add("data_info", items);
        auth.add("svip", u.get("svip"));
        auth.addProperty("vip_day", end > now() ? (end - now() + 86399) / 86400 : 0);
        auth.addProperty("ad_type", end > 0 && end < now() ? 4 : 0); // 4 = membership lost
        for (String key : List.of("experience_vip_time", "is_experience", "experience_vip_num")) auth.add(key, u.get(key));
        return auth;
    }

    private JsonObject product(int type) {
        for (JsonElement e : data.getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("type").getAsInt() == type) return e.getAsJsonObject();
        }
        return null;
    }

    /** A copy of a data.json value with {order_num}, {order_type}, {pay_money} and {desc} filled in for an order. */
    private JsonElement fill(JsonElement template, JsonObject order) {
        String text = gson.toJson(template)
                .replace("{order_num}", order.get("order_num").getAsString())
                .replace("{order_type}", order.get("order_type").getAsString())
                .replace("{pay_money}", order.get("pay_money").getAsString())
                .replace("{desc}", product(order.get("order_type").getAsInt()).get("desc").getAsString());
        return JsonParser.parseString(text);
    }

    /** A page {title, body} in data.json's pageTemplate (the <title> and "payTitle" div PureWebActivity cuts out). */
    private String html(JsonObject page) {
        return data.get("pageTemplate").getAsString()
                .replace("{title}", page.get("title").getAsString())
                .replace("{body}", page.get("body").getAsString());
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * The app's sign: sha256(salt + header query + "|" + sorted k=v of the parameters without sign + "|"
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

    /** A url-encoded query or form ("a=1&b=%20"), decoded; the first value of a name counts. */
    static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.putIfAbsent(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** A JSON object body or a url-encoded form body, as name → value text. */
    private static Map<String, String> parseBody(HttpExchange exchange) throws IOException {
        String text;
        try (InputStream in = exchange.getRequestBody()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (text.isBlank() || type == null || !type.contains("json")) return parseForm(text.trim());
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
            JsonElement v = e.getValue();
            map.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return map;
    }

    private void ok(Req r, Object data) throws IOException {
        reply(r, "ok", data);
    }

    private void reply(Req r, String msg, Object data) throws IOException {
        json(r.ex, 200, 200, msg, data);
    }

    /** A refusal the app reads (HTTP 200, BaseBean code != 200). */
    private void fail(Req r, int code, String msg) throws IOException {
        json(r.ex, 200, code, msg, null);
    }

    /** BaseBean {code, msg, data}; data is left out when null. "{baseUrl}" in the data becomes baseUrl(). */
    private void json(HttpExchange ex, int status, int code, String msg, Object data) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        if (data != null && !(data instanceof JsonElement && ((JsonElement) data).isJsonNull())) answer.put("data", data);
        send(ex, status, "application/json;charset=UTF-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8), code);
    }

    /** Sends an answer and logs it in one line: method, path, HTTP status, code. */
    private void send(HttpExchange ex, int status, String type, byte[] bytes, int code) throws IOException {
        if (type.startsWith("application/json") || type.startsWith("text/")) {
            bytes = new String(bytes, StandardCharsets.UTF_8).replace("{baseUrl}", baseUrl()).getBytes(StandardCharsets.UTF_8);
        }
        System.out.println("[backend] " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> " + status + " code " + code);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
