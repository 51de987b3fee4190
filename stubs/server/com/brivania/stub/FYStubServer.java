// Stand-in for the SDK's servers (account, combine, sandbox passport and pay...), run locally for the launcher and the tests.
// It keeps its state (users, tokens, orders) in memory and computes every answer from the request.
package com.brivania.stub;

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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Local HTTP server on 127.0.0.1. The app's dev URL map points each SDK base URL at a prefix:
 * <ul>
 * <li>GET /core/server/time (server time, FYServerConfigManager)</li>
 * <li>POST /combine/account/user/detail, /combine/pay/order/create (FY_COMBINE_URL = .../combine)</li>
 * <li>GET /sandbox/user/config; POST /sandbox/user/login, fastLogin, regist, certificate, detail and
 * /sandbox/order/pay (FY_SANDBOX_URL = .../sandbox)</li>
 * <li>POST /sandbox/ps, the unsigned online report (SP_PLATFORM_REPORT_URL = .../sandbox/ps)</li>
 * <li>the overseas passport (FYPO_PLATFORM_LOGIN_URL = .../oversea): GET /config/get, /user/detail,
 * /user/clauseAck; POST /trial/login, /fast/login, /user/logout and /google/ and /facebook/ login,
 * checkBind, bind, unbind</li>
 * </ul>
 * Answers are HTTP 200 envelopes {"status":int,"message":String,"data":{...}}; every refusal has a
 * non-zero status. An unknown path gives HTTP 404, a known path with the wrong method HTTP 405.
 */
public class FYStubServer {

    private static final String SANDBOX = "/sandbox";
    private static final String COMBINE = "/combine";
    private static final String REPORT_PATH = SANDBOX + "/ps";
    private static final String NOTIFY_PATH = COMBINE + "/pay/notify";
    private static final String OVERSEA = "/oversea";
    private static final String GOOGLE = "google";
    private static final String FACEBOOK = "facebook";

    /** Known paths and the HTTP method each expects. */
    private static final Map<String, String> ROUTES = new HashMap<>();

    static {
        ROUTES.put("/core/server/time", "GET");
        ROUTES.put(COMBINE + "/account/user/detail", "POST");
        ROUTES.put(COMBINE + "/pay/order/create", "POST");
        ROUTES.put(SANDBOX + "/user/config", "GET");
        ROUTES.put(SANDBOX + "/user/login", "POST");
        ROUTES.put(SANDBOX + "/user/fastLogin", "POST");
        ROUTES.put(SANDBOX + "/user/regist", "POST");
        ROUTES.put(SANDBOX + "/user/certificate", "POST");
        ROUTES.put(SANDBOX + "/user/detail", "POST");
        ROUTES.put(SANDBOX + "/order/pay", "POST");
        ROUTES.put(REPORT_PATH, "POST");
        ROUTES.put(OVERSEA + "/config/get", "GET");
        ROUTES.put(OVERSEA + "/trial/login", "POST");
        ROUTES.put(OVERSEA + "/fast/login", "POST");
        ROUTES.put(OVERSEA + "/user/detail", "GET");
        ROUTES.put(OVERSEA + "/user/clauseAck", "GET");
        ROUTES.put(OVERSEA + "/user/logout", "POST");
        for (String provider : new String[]{GOOGLE, FACEBOOK}) {
            for (String action : new String[]{"/login", "/checkBind", "/bind", "/unbind"}) {
                ROUTES.put(OVERSEA + "/" + provider + action, "POST");
            }
        }
    }

    /** A sandbox passport account; uuid, open_id and union_id are what combine answers for it. */
    private static class User {
        String userId;
        String username;
        String password;
        String name = "";
        /** YYYY-MM-DD from the identity number, "" until the certificate. */
        String birthday = "";
        String uuid;
        String openId;
        String unionId;
        /** Overseas passport: a guest account until a Google or Facebook account is bound. */
        boolean trial;
        /** Overseas passport: provider ("google", "facebook") to the bound account's name. */
        final Map<String, String> social = new HashMap<>();
    }

    private static class Order {
        String orderId;
        long amount;
        String openId;
        String userId;
        String goodsId;
        String gameOrderId;
        boolean paid;
    }

    /** Thrown by a handler to refuse a request with a non-zero status. */
    private static class Refusal extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final int requestedPort;
    private final String appKey;
    private HttpServer server;
    private ExecutorService executor;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, List<Map<String, String>>> recorded = new HashMap<>();
    private final Map<String, User> usersByName = new HashMap<>();
    private final Map<String, User> usersById = new HashMap<>();
    private final Map<String, User> usersByOpenId = new HashMap<>();
    /** Sandbox tokens (login, fastLogin) and combine tokens (user/detail) stay valid for the run. */
    private final Map<String, User> sandboxTokens = new HashMap<>();
    private final Map<String, User> combineTokens = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    /** Overseas passport: session tokens, each device's guest, provider -> account -> user. */
    private final Map<String, User> passportTokens = new HashMap<>();
    private final Map<String, User> guests = new HashMap<>();
    private final Map<String, Map<String, User>> socialAccounts = new HashMap<>();
    /** Overseas passport login switches: Google, Facebook, guest. */
    private boolean[] passportLogins = {true, true, true};
    private int nextUserId = 10001;
    private int nextOrderSeq = 1;

    private int trialTime = 3600;
    private long[] gameSection;

    /**
     * @param port   port on 127.0.0.1; 0 picks a free one (see getPort)
     * @param appKey key every signed request is checked with (the app's FY_GAME_APPKEY)
     */
    public FYStubServer(int port, String appKey) {
        this.requestedPort = port;
        this.appKey = appKey;
    }

    public synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + requestedPort, e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "FYStubServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server == null) {
            return;
        }
        server.stop(0);
        executor.shutdownNow();
        server = null;
        executor = null;
    }

    /** The bound port once started (useful with port 0), else the requested one. */
    public synchronized int getPort() {
        return server != null ? server.getAddress().getPort() : requestedPort;
    }

    /** Params of every request received at this path (for example "/sandbox/ps"), oldest first. */
    public synchronized List<Map<String, String>> getRecorded(String path) {
        List<Map<String, String>> list = recorded.get(path);
        List<Map<String, String>> copy = new ArrayList<>();
        if (list != null) {
            for (Map<String, String> params : list) {
                copy.add(Collections.unmodifiableMap(new LinkedHashMap<>(params)));
            }
        }
        return copy;
    }

    /** Seconds an unverified user may play, answered as user/config trial_time (default 3600). */
    public synchronized void setTrialTime(int seconds) {
        this.trialTime = seconds;
    }

    /**
     * Answers user/config with game_section [start, end] (server seconds, inclusive). Not sent by
     * default, so the client applies its own window of local hours 8 to 22.
     */
    public synchronized void setGameSection(long startSeconds, long endSeconds) {
        this.gameSection = new long[]{startSeconds, endSeconds};
    }

    /** The overseas passport's login switches (config/get); all on by default. */
    public synchronized void setPassportLogins(boolean google, boolean facebook, boolean guest) {
        this.passportLogins = new boolean[]{google, facebook, guest};
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            Map<String, String> params = new LinkedHashMap<>();
            try {
                parseForm(exchange.getRequestURI().getRawQuery(), params);
                if ("POST".equals(method)) {
                    parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
                }
            } catch (IllegalArgumentException e) {
                send(exchange, 400, "text/plain; charset=utf-8", "bad form encoding");
                return;
            }
            record(path, params);
            String expected = ROUTES.get(path);
            if (expected == null) {
                send(exchange, 404, "text/plain; charset=utf-8", "not found: " + path);
                return;
            }
            if (!expected.equals(method)) {
                send(exchange, 405, "text/plain; charset=utf-8", path + " expects " + expected);
                return;
            }
            send(exchange, 200, "application/json; charset=utf-8", answer(path, params));
        } finally {
            exchange.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** form-urlencoded UTF-8, '+' or %20 for a space; a repeated key keeps its last value. */
    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        try {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private synchronized void record(String path, Map<String, String> params) {
        List<Map<String, String>> list = recorded.get(path);
        if (list == null) {
            list = new ArrayList<>();
            recorded.put(path, list);
        }
        list.add(new LinkedHashMap<>(params));
    }

    // ------------------------------------------------------------------ answers

    private synchronized String answer(String path, Map<String, String> p) {
        try {
            if (REPORT_PATH.equals(path)) {
                return envelope(0, "", new LinkedHashMap<String, Object>());
            }
            checkSign(p);
            Map<String, Object> data;
            switch (path) {
                case "/core/server/time":
                    data = new LinkedHashMap<>();
                    data.put("timestamp", System.currentTimeMillis() / 1000L);
                    break;
                case COMBINE + "/account/user/detail":
                    data = combineUserDetail(p);
                    break;
                case COMBINE + "/pay/order/create":
                    data = createOrder(p);
                    break;
                case SANDBOX + "/user/config":
                    data = userConfig();
                    break;
                case SANDBOX + "/user/regist":
                    data = register(p);
                    break;
                case SANDBOX + "/user/login":
                    data = login(p);
                    break;
                case SANDBOX + "/user/fastLogin":
                    data = fastLogin(p);
                    break;
                case SANDBOX + "/user/certificate":
                    data = certificate(p);
                    break;
                case SANDBOX + "/user/detail":
                    data = sandboxUserDetail(p);
                    break;
                case SANDBOX + "/order/pay":
                    data = payOrder(p);
                    break;
                case OVERSEA + "/config/get":
                    data = passportConfig();
                    break;
                case OVERSEA + "/trial/login":
                    data = trialLogin(p);
                    break;
                case OVERSEA + "/fast/login":
                    data = passportFastLogin(p);
                    break;
                case OVERSEA + "/user/detail":
                    data = passportUserDetail(p);
                    break;
                case OVERSEA + "/user/clauseAck":
                    passportUser(p);
                    data = new LinkedHashMap<>();
                    break;
                case OVERSEA + "/user/logout":
                    passportUser(p);
                    passportTokens.remove(p.get("token"));
                    data = new LinkedHashMap<>();
                    break;
                case OVERSEA + "/google/login":
                case OVERSEA + "/facebook/login":
                case OVERSEA + "/google/checkBind":
                case OVERSEA + "/facebook/checkBind":
                case OVERSEA + "/google/bind":
                case OVERSEA + "/facebook/bind":
                case OVERSEA + "/google/unbind":
                case OVERSEA + "/facebook/unbind":
                    data = social(path.split("/")[2], path.split("/")[3], p);
                    break;
                default:
                    throw new Refusal(404, "unknown path");
            }
            return envelope(0, "", data);
        } catch (Refusal r) {
            return envelope(r.status, r.getMessage(), new LinkedHashMap<String, Object>());
        }
    }

    private Map<String, Object> userConfig() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("trial_time", trialTime);
        data.put("enable_regist", 1);
        data.put("app_issued", 1);
        data.put("online_report_interval", 60);
        if (gameSection != null) {
            data.put("game_section", Arrays.asList(gameSection[0], gameSection[1]));
        }
        return data;
    }

    private Map<String, Object> register(Map<String, String> p) throws Refusal {
        String username = required(p, "username");
        String password = required(p, "password");
        if (usersByName.containsKey(username)) {
            throw new Refusal(2001, "用户名已存在");
        }
        User user = new User();
        user.userId = String.valueOf(nextUserId++);
        user.username = username;
        user.password = password;
        user.uuid = UUID.randomUUID().toString();
        user.openId = randomHex();
        user.unionId = randomHex();
        usersByName.put(username, user);
        usersById.put(user.userId, user);
        usersByOpenId.put(user.openId, user);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_id", user.userId);
        data.put("username", user.username);
        return data;
    }

    private Map<String, Object> login(Map<String, String> p) throws Refusal {
        User user = usersByName.get(required(p, "username"));
        if (user == null || !user.password.equals(required(p, "password"))) {
            throw new Refusal(2002, "用户名或密码错误");
        }
        return loginData(user, issueToken(sandboxTokens, user));
    }

    private Map<String, Object> fastLogin(Map<String, String> p) throws Refusal {
        User user = userByToken(p);
        return loginData(user, issueToken(sandboxTokens, user));
    }

    /** Fields read by LoginRequestCallback and FastLoginRequestCallback. */
    private Map<String, Object> loginData(User user, String token) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_id", user.userId);
        data.put("token", token);
        data.put("age", age(user));
        data.put("name", user.name);
        data.put("username", user.username);
        data.put("certification_status", certification(user));
        data.put("user_type", 1);
        return data;
    }

    private Map<String, Object> certificate(Map<String, String> p) throws Refusal {
        User user = userByToken(p);
        String name = required(p, "name");
        String birthday = birthdayOf(required(p, "identity_no"));
        user.name = name;
        user.birthday = birthday;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("age", age(user));
        return data;
    }

    private Map<String, Object> sandboxUserDetail(Map<String, String> p) throws Refusal {
        User user = userByToken(p);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_id", user.userId);
        data.put("username", user.username);
        data.put("age", age(user));
        data.put("name", user.name);
        data.put("certification_status", certification(user));
        return data;
    }

    /**
     * user_id plus code (a sandbox token of that user) gives the combine identity of the user; for
     * passport_code "fypo" the code is an overseas passport token and user_id its open_id.
     */
    private Map<String, Object> combineUserDetail(Map<String, String> p) throws Refusal {
        String userId = required(p, "user_id");
        boolean oversea = "fypo".equals(p.get("passport_code"));
        User user = (oversea ? passportTokens : sandboxTokens).get(required(p, "code"));
        if (user == null || !(oversea ? user.openId : user.userId).equals(userId)) {
            throw new Refusal(2003, "登录校验失败");
        }
        Map<String, Object> userJson = new LinkedHashMap<>();
        userJson.put("user_id", user.userId);
        userJson.put("birthday", user.birthday);
        userJson.put("age", age(user));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uuid", user.uuid);
        data.put("open_id", user.openId);
        data.put("token", issueToken(combineTokens, user));
        data.put("union_id", user.unionId);
        data.put("user", userJson);
        return data;
    }

    private Map<String, Object> createOrder(Map<String, String> p) throws Refusal {
        long amount = positiveInteger(p.get("pay_amount"));
        User user = usersByOpenId.get(p.get("open_id"));
        if (user == null) {
            throw new Refusal(3002, "open_id 无效");
        }
        Order order = new Order();
        order.orderId = "FY" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + String.format("%05d", nextOrderSeq++);
        order.amount = amount;
        order.openId = user.openId;
        order.userId = user.userId;
        order.goodsId = p.get("goods_id");
        order.gameOrderId = p.get("game_order_id");
        orders.put(order.orderId, order);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_id", order.orderId);
        data.put("notify_url", "http://127.0.0.1:" + getPort() + NOTIFY_PATH);
        return data;
    }

    /**
     * Settles an unpaid order of the token's user when pay_amount matches, and records the
     * notification the server would send as a request at /combine/pay/notify.
     */
    private Map<String, Object> payOrder(Map<String, String> p) throws Refusal {
        User user = userByToken(p);
        Order order = orders.get(required(p, "order_id"));
        if (order == null) {
            throw new Refusal(3003, "订单不存在");
        }
        if (!order.userId.equals(user.userId)) {
            throw new Refusal(3006, "订单不属于当前用户");
        }
        if (order.paid) {
            throw new Refusal(3005, "订单已支付");
        }
        if (positiveInteger(p.get("pay_amount")) != order.amount) {
            throw new Refusal(3004, "支付金额与订单不符");
        }
        order.paid = true;
        Map<String, String> notify = new LinkedHashMap<>();
        notify.put("order_id", order.orderId);
        notify.put("game_order_id", String.valueOf(order.gameOrderId));
        notify.put("goods_id", String.valueOf(order.goodsId));
        notify.put("open_id", order.openId);
        notify.put("pay_amount", String.valueOf(order.amount));
        notify.put("state", "paid");
        record(NOTIFY_PATH, notify);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_id", order.orderId);
        data.put("pay_amount", String.valueOf(order.amount));
        return data;
    }

    // ------------------------------------------------------------------ overseas passport

    private Map<String, Object> passportConfig() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("enable_google_login", passportLogins[0] ? 1 : 0);
        data.put("enable_facebook_login", passportLogins[1] ? 1 : 0);
        data.put("enable_trial_login", passportLogins[2] ? 1 : 0);
        data.put("service_url", "");
        data.put("privacy_url", "");
        return data;
    }

    /** The device's guest account, a new one when it has none or its guest got bound. */
    private Map<String, Object> trialLogin(Map<String, String> p) throws Refusal {
        if (!passportLogins[2]) {
            throw new Refusal(3110602, "游客登录未开放");
        }
        String device = required(p, "device_id");
        User guest = guests.get(device);
        if (guest == null || !guest.trial) {
            guest = newPassportUser(true);
            guests.put(device, guest);
        }
        return passportLoginData(guest, issueToken(passportTokens, guest));
    }

    /** The stored session (username + token) logs in again with a new token. */
    private Map<String, Object> passportFastLogin(Map<String, String> p) throws Refusal {
        User user = passportUser(p);
        if (!user.username.equals(p.get("username"))) {
            throw new Refusal(3110617, "登录信息不符，请重新登录");
        }
        passportTokens.remove(p.get("token"));
        return passportLoginData(user, issueToken(passportTokens, user));
    }

    private Map<String, Object> passportUserDetail(Map<String, String> p) throws Refusal {
        User user = passportUser(p);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("username", user.username);
        data.put("google_nickname", String.valueOf(user.social.getOrDefault(GOOGLE, "")));
        data.put("facebook_nickname", String.valueOf(user.social.getOrDefault(FACEBOOK, "")));
        data.put("is_google_bind", user.social.containsKey(GOOGLE) ? "1" : "0");
        data.put("is_facebook_bind", user.social.containsKey(FACEBOOK) ? 1 : 0);
        // an account keeps at least one way to log in
        data.put("enable_unbind", user.social.size() > 1 ? "1" : "0");
        return data;
    }

    /**
     * login: the user the account is bound to, a new one at first. checkBind: bound 1 with a
     * confirm text when the account belongs to another user. bind: binds the account to the
     * session's user (no longer a guest), or, when it belongs to another user, logs in as that
     * user. unbind: while the user keeps another account.
     */
    private Map<String, Object> social(String provider, String action, Map<String, String> p) throws Refusal {
        Map<String, User> accounts = socialAccounts.get(provider);
        if (accounts == null) {
            accounts = new HashMap<>();
            socialAccounts.put(provider, accounts);
        }
        if ("unbind".equals(action)) {
            User user = passportUser(p);
            if (!user.social.containsKey(provider)) {
                throw new Refusal(3110622, "未绑定该账号");
            }
            if (user.social.size() < 2) {
                throw new Refusal(3110623, "该账号只有这一种登录方式，不能解绑");
            }
            accounts.remove(user.social.remove(provider));
            return new LinkedHashMap<>();
        }
        String credential = GOOGLE.equals(provider) ? p.get("authorization_code") : p.get("access_token");
        String[] parts = credential == null ? new String[0] : credential.split(":");
        if (parts.length != 3 || !provider.equals(parts[0]) || parts[1].isEmpty()) {
            throw new Refusal(3110601, provider + " 授权无效");
        }
        User owner = accounts.get(parts[1]);
        if ("login".equals(action)) {
            if (!passportLogins[GOOGLE.equals(provider) ? 0 : 1]) {
                throw new Refusal(3110602, provider + " 登录未开放");
            }
            if (owner == null) {
                owner = newPassportUser(false);
                owner.social.put(provider, parts[1]);
                accounts.put(parts[1], owner);
            }
            return passportLoginData(owner, issueToken(passportTokens, owner));
        }
        User user = passportUser(p);
        boolean other = owner != null && owner != user;
        if ("checkBind".equals(action)) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("bound", other ? 1 : 0);
            data.put("confirm", other ? "该账号已绑定" + owner.username + "，确定后将切换到" + owner.username : "");
            return data;
        }
        if (other) {
            return passportLoginData(owner, issueToken(passportTokens, owner));
        }
        if (user.social.containsKey(provider) && !parts[1].equals(user.social.get(provider))) {
            throw new Refusal(3110621, "已绑定其他" + provider + "账号");
        }
        user.social.put(provider, parts[1]);
        accounts.put(parts[1], user);
        user.trial = false;
        return passportLoginData(user, p.get("token"));
    }

    private User newPassportUser(boolean trial) {
        User user = new User();
        user.userId = String.valueOf(nextUserId++);
        user.username = "FY" + user.userId;
        user.uuid = UUID.randomUUID().toString();
        user.openId = randomHex();
        user.unionId = randomHex();
        user.trial = trial;
        usersById.put(user.userId, user);
        usersByOpenId.put(user.openId, user);
        return user;
    }

    /** The session's user: a known token, and union_id (when sent) of that user. */
    private User passportUser(Map<String, String> p) throws Refusal {
        User user = passportTokens.get(p.get("token"));
        if (user == null) {
            throw new Refusal(3110604, "登录已失效，请重新登录");
        }
        String unionId = p.get("union_id");
        if (unionId != null && !unionId.isEmpty() && !unionId.equals(user.unionId)) {
            throw new Refusal(3110617, "登录信息不符，请重新登录");
        }
        return user;
    }

    /** Fields read by the passport's login presenters. */
    private static Map<String, Object> passportLoginData(User user, String token) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("union_id", user.unionId);
        data.put("open_id", user.openId);
        data.put("token", token);
        data.put("username", user.username);
        data.put("is_trial", user.trial ? 1 : 0);
        return data;
    }

    // ------------------------------------------------------------------ helpers

    private static String required(Map<String, String> p, String key) throws Refusal {
        String value = p.get(key);
        if (value == null || value.trim().isEmpty()) {
            throw new Refusal(1002, "缺少参数 " + key);
        }
        return value;
    }

    private User userByToken(Map<String, String> p) throws Refusal {
        User user = sandboxTokens.get(p.get("token"));
        if (user == null) {
            throw new Refusal(2003, "token 无效，请重新登录");
        }
        return user;
    }

    private String issueToken(Map<String, User> tokens, User user) {
        String token = randomHex();
        tokens.put(token, user);
        return token;
    }

    private String randomHex() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return hex(bytes);
    }

    private static long positiveInteger(String value) throws Refusal {
        if (value == null || !value.matches("[0-9]{1,15}") || Long.parseLong(value) <= 0) {
            throw new Refusal(3001, "pay_amount 无效");
        }
        return Long.parseLong(value);
    }

    /** "-1" not verified, "0" verified (parsers read it with optInt). */
    private static int certification(User user) {
        return user.birthday.isEmpty() ? -1 : 0;
    }

    /** Whole years from the certificate's birth date to today, "0" before the certificate. */
    private static String age(User user) {
        if (user.birthday.isEmpty()) {
            return "0";
        }
        return String.valueOf(Period.between(LocalDate.parse(user.birthday), LocalDate.now()).getYears());
    }

    /** Birth date YYYY-MM-DD read from chars 7..14 of an 18-character identity number. */
    private static String birthdayOf(String identityNo) throws Refusal {
        if (!identityNo.matches("[0-9]{17}[0-9Xx]")) {
            throw new Refusal(2004, "身份证号格式错误");
        }
        LocalDate birth;
        try {
            birth = LocalDate.parse(identityNo.substring(6, 14),
                    DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
        } catch (DateTimeParseException e) {
            throw new Refusal(2004, "身份证号出生日期错误");
        }
        if (birth.isAfter(LocalDate.now()) || birth.getYear() < 1900) {
            throw new Refusal(2004, "身份证号出生日期错误");
        }
        return birth.toString();
    }

    // ------------------------------------------------------------------ sign (as JSInterface.generateSign)

    private void checkSign(Map<String, String> p) throws Refusal {
        String sign = p.get("sign");
        if (sign == null || !"md5".equals(p.get("sign_type"))) {
            throw new Refusal(1001, "sign error");
        }
        Map<String, String> sorted = new TreeMap<>(p);
        sorted.remove("sign");
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (joined.length() > 0) {
                joined.append('&');
            }
            joined.append(e.getKey()).append('=').append(e.getValue());
        }
        String encoded = uriEncode(joined.toString())
                .replace("*", "%2A").replace("'", "%27").replace("(", "%28").replace(")", "%29");
        if (!md5(encoded + "&" + appKey).equalsIgnoreCase(sign)) {
            throw new Refusal(1001, "sign error");
        }
    }

    /** Android's Uri.encode: UTF-8 percent-encoding of all but A-Z a-z 0-9 _-!.~'()*, uppercase hex. */
    static String uriEncode(String s) {
        StringBuilder out = new StringBuilder();
        for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                    || "_-!.~'()*".indexOf(c) >= 0) {
                out.append(c);
            } else {
                out.append('%').append(String.format("%02X", b & 0xff));
            }
        }
        return out.toString();
    }

    static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b & 0xff));
        }
        return out.toString();
    }

    // ------------------------------------------------------------------ JSON

    private static String envelope(int status, String message, Map<String, Object> data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", status);
        body.put("message", message);
        body.put("data", data);
        StringBuilder out = new StringBuilder();
        writeJson(out, body);
        return out.toString();
    }

    /** Strings, numbers, maps and lists: all these answers hold. */
    private static void writeJson(StringBuilder out, Object value) {
        if (value == null) {
            out.append("null");
        } else if (value instanceof Number || value instanceof Boolean) {
            out.append(value);
        } else if (value instanceof Map) {
            out.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!first) {
                    out.append(',');
                }
                first = false;
                writeJson(out, String.valueOf(e.getKey()));
                out.append(':');
                writeJson(out, e.getValue());
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            boolean first = true;
            for (Object item : (List<?>) value) {
                if (!first) {
                    out.append(',');
                }
                first = false;
                writeJson(out, item);
            }
            out.append(']');
        } else {
            String s = value.toString();
            out.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '"' || c == '\\') {
                    out.append('\\').append(c);
                } else if (c < 0x20) {
                    out.append(String.format("\\u%04x", (int) c));
                } else {
                    out.append(c);
                }
            }
            out.append('"');
        }
    }
}
