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
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Local HTTP server on 127.0.0.1. The app's dev URL map points each SDK base URL at a prefix:
 * <ul>
 * <li>GET /core/server/time (server time, FYServerConfigManager)</li>
 * <li>POST /combine/account/user/detail, /combine/pay/order/create (FY_COMBINE_URL = .../combine)</li>
 * <li>GET /sandbox/user/config; POST /sandbox/user/login, fastLogin, regist, certificate, detail and
 * /sandbox/order/pay (FY_SANDBOX_URL = .../sandbox)</li>
 * <li>POST /sandbox/ps, the unsigned online report (SP_PLATFORM_REPORT_URL = .../sandbox/ps)</li>
 * <li>GET /service/, the customer-service page, HTML with its own script (FYS_SERVICE_DEV_URL)</li>
 * <li>GET /report/gs (events), /report/gm (online) and /report (both, in debug mode), the game
 * report (FY_GAMEREPORT2_URL = .../report); the events whose sign holds are recorded at /report/events</li>
 * <li>GET /pay/trace/record, Google pay's events (FY_PAY_URL = .../pay); GET /combine/pay/notify, the
 * notify URL of every order, where Google pay submits a purchase for its order</li>
 * <li>GET /anti/health/config/get, /anti/health/certification/get, /anti/pay/api/getUserMonAmount;
 * POST /anti/health/certification/set (FY_ANTIADDICTION_URL = .../anti/)</li>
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
    private static final String SERVICE_PAGE = "/service/";
    private static final String GAME_REPORT = "/report";
    private static final String GAME_REPORT_EVENTS = GAME_REPORT + "/events";
    private static final String PAY = "/pay";
    private static final String ANTI = "/anti";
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
        ROUTES.put(SERVICE_PAGE, "GET");
        ROUTES.put(GAME_REPORT + "/gs", "GET");
        ROUTES.put(GAME_REPORT + "/gm", "GET");
        ROUTES.put(GAME_REPORT, "GET");
        ROUTES.put(PAY + "/trace/record", "GET");
        ROUTES.put(NOTIFY_PATH, "GET");
        ROUTES.put(ANTI + "/health/config/get", "GET");
        ROUTES.put(ANTI + "/health/certification/get", "GET");
        ROUTES.put(ANTI + "/health/certification/set", "POST");
        ROUTES.put(ANTI + "/pay/api/getUserMonAmount", "GET");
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
        /** The game's player_id, and the month the order was settled in (anti-addiction month sum). */
        String playerId;
        YearMonth paidMonth;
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
    private final Map<String, User> usersByOpenId = new HashMap<>();
    /** Sandbox tokens (login, fastLogin) stay valid for the run. */
    private final Map<String, User> sandboxTokens = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    /** Google purchase tokens that settled an order, each once. */
    private final Set<String> purchaseTokens = new HashSet<>();
    /** Anti-addiction certification records: the age of each certified open id. */
    private final Map<String, Integer> certifiedAges = new HashMap<>();
    private final Set<String> whiteList = new HashSet<>();
    /** Overseas passport: session tokens, each device's guest, provider -> account -> user. */
    private final Map<String, User> passportTokens = new HashMap<>();
    private final Map<String, User> guests = new HashMap<>();
    private final Map<String, Map<String, User>> socialAccounts = new HashMap<>();
    /** Overseas passport login switches: Google, Facebook, guest. */
    private boolean[] passportLogins = {true, true, true};
    /** Paths that answer status 0 with no data object. */
    private final Set<String> withoutData = new HashSet<>();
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
     * default, so the client applies its own window of local hours 8 to 22. The anti-addiction
     * config answers it too, by default the whole current day.
     */
    public synchronized void setGameSection(long startSeconds, long endSeconds) {
        this.gameSection = new long[]{startSeconds, endSeconds};
    }

    /** Puts an open id on the anti-addiction white list (is_white_list 1: no limits). */
    public synchronized void addWhiteList(String openId) {
        whiteList.add(openId);
    }

    /** The overseas passport's login switches (config/get); all on by default. */
    public synchronized void setPassportLogins(boolean google, boolean facebook, boolean guest) {
        this.passportLogins = new boolean[]{google, facebook, guest};
    }

    /** From now on these paths answer status 0 with no data object, as a faulty server would. */
    public synchronized void answerWithoutData(String... paths) {
        withoutData.addAll(Arrays.asList(paths));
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
            if (SERVICE_PAGE.equals(path)) {
                send(exchange, 200, "text/html; charset=utf-8", servicePage());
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
            if (path.startsWith(GAME_REPORT)) {
                return envelope(0, "", gameReport(p));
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
                case PAY + "/trace/record":
                    data = traceRecord(p);
                    break;
                case NOTIFY_PATH:
                    data = submitPurchase(p);
                    break;
                case ANTI + "/health/config/get":
                    data = antiConfig();
                    break;
                case ANTI + "/health/certification/get":
                    data = certificationOf(required(p, "open_id"));
                    break;
                case ANTI + "/health/certification/set":
                    data = certify(p);
                    break;
                case ANTI + "/pay/api/getUserMonAmount":
                    data = monthPayAmount(p);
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
            return envelope(0, "", withoutData.contains(path) ? null : data);
        } catch (Refusal r) {
            return envelope(r.status, r.getMessage(), new LinkedHashMap<String, Object>());
        }
    }

    /**
     * The customer-service page. On load it registers its doInit handler (window._fyHandlers), which
     * FYServiceActivity calls with the player's data; it calls the app's FYServiceJSInterface through
     * window._fybridge.call(method, json, callbackId), answered through window._fyComplete.
     */
    private static String servicePage() {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>客服中心</title></head><body>\n"
                + "<p id=\"info\">加载中</p>\n"
                + "<button onclick=\"getSign()\">获取签名</button><p id=\"sign\"></p>\n"
                + "<label><input type=\"checkbox\" onchange=\"showBack(this.checked)\">显示返回</label>\n"
                + "<script>\n"
                + "var calls = {}, seq = 0, init = {};\n"
                + "window._fyHandlers = {};\n"
                + "window._fyComplete = function (id, value) { var cb = calls[id]; delete calls[id]; if (cb) cb(value); };\n"
                + "function callNative(method, arg, cb) {\n"
                + "  var id = cb ? 'cb' + (++seq) : '';\n"
                + "  if (cb) calls[id] = cb;\n"
                + "  window._fybridge.call(method, JSON.stringify(arg), id);\n"
                + "}\n"
                + "window.onload = function () {\n"
                + "  window._fyHandlers.doInit = function (json) {\n"
                + "    init = JSON.parse(json);\n"
                + "    document.getElementById('info').textContent = '来源 ' + init.source + ' 玩家 ' + (init.player_name || init.open_id || '未登录');\n"
                + "    return 'ok';\n"
                + "  };\n"
                + "};\n"
                + "function getSign() {\n"
                + "  callNative('FYServiceJSInterface.asynHandler', {action: 'getSourceSign', data: {openId: init.open_id}},\n"
                + "    function (v) { document.getElementById('sign').textContent = JSON.parse(v).sign; });\n"
                + "}\n"
                + "function showBack(show) {\n"
                + "  callNative('FYServiceJSInterface.asynHandler', {action: 'showBack', data: {show: show ? '1' : '0'}});\n"
                + "}\n"
                + "</script></body></html>\n";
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
        data.put("token", randomHex());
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
        order.playerId = p.get("player_id");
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
        order.paidMonth = YearMonth.now();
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

    /**
     * A game report event (GameReporter.report), signed over all its fields. Only an event whose
     * sign holds is recorded at /report/events.
     */
    private Map<String, Object> gameReport(Map<String, String> p) throws Refusal {
        String eventId = required(p, "event_id");
        checkSign(p);
        record(GAME_REPORT_EVENTS, p);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("event_id", eventId);
        return data;
    }

    /** A Google pay event of an order ("not_found" when the app knew none). */
    private Map<String, Object> traceRecord(Map<String, String> p) throws Refusal {
        required(p, "event");
        required(p, "event_info");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_id", required(p, "order_id"));
        return data;
    }

    /**
     * A Google purchase submitted for its order: the order must be the user's, unpaid, of the
     * purchased product and of the amount sent; a purchase token settles one order only. The
     * amount counts towards the user's total for the month.
     */
    private Map<String, Object> submitPurchase(Map<String, String> p) throws Refusal {
        Order order = orders.get(required(p, "order_id"));
        if (order == null) {
            throw new Refusal(3003, "订单不存在");
        }
        if (!order.openId.equals(p.get("open_id"))) {
            throw new Refusal(3006, "订单不属于当前用户");
        }
        String ext = required(p, "channel_ext");
        String token = jsonString(ext, "purchase_token");
        if (token.isEmpty()) {
            throw new Refusal(1002, "缺少参数 purchase_token");
        }
        if (purchaseTokens.contains(token)) {
            throw new Refusal(3007, "purchase_token 已使用");
        }
        if (!jsonString(ext, "product_id").equals(order.goodsId)) {
            throw new Refusal(3008, "商品与订单不符");
        }
        if (order.paid) {
            throw new Refusal(3005, "订单已支付");
        }
        if (positiveInteger(p.get("pay_amount")) != order.amount) {
            throw new Refusal(3004, "支付金额与订单不符");
        }
        purchaseTokens.add(token);
        order.paid = true;
        order.paidMonth = YearMonth.now();
        long monthAmount = 0;
        for (Order paid : orders.values()) {
            if (paid.paid && order.openId.equals(paid.openId) && order.paidMonth.equals(paid.paidMonth)) {
                monthAmount += paid.amount;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_id", order.orderId);
        data.put("pay_amount", String.valueOf(order.amount));
        data.put("month_amount", String.valueOf(monthAmount));
        return data;
    }

    // ------------------------------------------------------------------ anti-addiction

    private static final String EVERY_TIME_MSG = "根据版署未成年保护规定，您单笔充值不能超过{单笔限额}元，感谢您对游戏的支持，健康系统和你一起健康成长。";
    private static final String EVERY_MONTH_MSG = "根据版署未成年保护规定，您本月充值不能超过{月付限额}元，感谢您对游戏的支持，健康系统和你一起健康成长。";
    private static final String DISABLED_MSG = "根据版署未成年保护规定，您暂不能进行游戏充值，感谢您对游戏的支持，健康系统和你一起健康成长。";

    /** Limits on, for minors aged 1 to 17: 90 minutes a day in the play window; pay tiers in fen. */
    private Map<String, Object> antiConfig() {
        long now = System.currentTimeMillis() / 1000L;
        long dayStart = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        long[] section = gameSection != null ? gameSection : new long[]{dayStart, dayStart + 86399};
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("is_anti_addiction", 1);
        data.put("is_real_name", 1);
        data.put("is_pay_limit", 1);
        data.put("current_time", now);
        data.put("age_section", Arrays.asList(1, 18));
        data.put("game_duration", 5400);
        data.put("game_section", Arrays.asList(section[0], section[1]));
        data.put("pay_section", Arrays.asList(payTier(1, 8, 0, 0), payTier(8, 16, 5000, 20000), payTier(16, 18, 10000, 40000)));
        data.put("game_duration_msg", "您今日游戏时长已达{限时}小时，根据版署未成年保护规定，您今日不能再开始新的游戏，请合理安排时间，享受健康生活。");
        data.put("game_section_msg", "根据版署未成年保护规定，未成年玩家可以进行游戏时间为{可玩时段}，请合理安排时间，享受健康生活。");
        return data;
    }

    private static Map<String, Object> payTier(int fromAge, int toAge, int everyTime, int everyMonth) {
        Map<String, Object> tier = new LinkedHashMap<>();
        tier.put("section", Arrays.asList(fromAge, toAge));
        tier.put("every_time", everyTime);
        tier.put("every_month", everyMonth);
        tier.put("every_time_msg", EVERY_TIME_MSG);
        tier.put("every_month_msg", EVERY_MONTH_MSG);
        tier.put("disabled_msg", DISABLED_MSG);
        return tier;
    }

    private Map<String, Object> certificationOf(String openId) throws Refusal {
        Integer age = certifiedAges.get(openId);
        if (age == null) {
            throw new Refusal(2110101, "未实名");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("age", age);
        data.put("is_adult", age >= 18 ? 1 : 0);
        data.put("is_white_list", whiteList.contains(openId) ? 1 : 0);
        return data;
    }

    /** type "2": the age from birthday (YYYY-MM-DD); type "3": the given age. */
    private Map<String, Object> certify(Map<String, String> p) throws Refusal {
        String openId = required(p, "open_id");
        int age;
        String type = required(p, "type");
        if ("2".equals(type)) {
            LocalDate birth;
            try {
                birth = LocalDate.parse(required(p, "birthday"),
                        DateTimeFormatter.ofPattern("uuuu-MM-dd").withResolverStyle(ResolverStyle.STRICT));
            } catch (DateTimeParseException e) {
                throw new Refusal(2004, "出生日期错误");
            }
            if (birth.isAfter(LocalDate.now())) {
                throw new Refusal(2004, "出生日期错误");
            }
            age = Period.between(birth, LocalDate.now()).getYears();
        } else if ("3".equals(type) && required(p, "age").matches("[0-9]{1,3}")) {
            age = Integer.parseInt(p.get("age"));
        } else {
            throw new Refusal(1002, "实名信息错误");
        }
        certifiedAges.put(openId, age);
        return certificationOf(openId);
    }

    /** Sum in fen of the orders of player_id settled this month. */
    private Map<String, Object> monthPayAmount(Map<String, String> p) throws Refusal {
        String playerId = required(p, "player_id");
        long sum = 0;
        for (Order order : orders.values()) {
            if (order.paid && playerId.equals(order.playerId) && YearMonth.now().equals(order.paidMonth)) {
                sum += order.amount;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("month_pay_amount", sum);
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

    /** A string field of a flat JSON object, "" when it is absent. */
    private static String jsonString(String json, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replace("\\/", "/").replace("\\\"", "\"") : "";
    }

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
        if (sign == null) {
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
        // A null string fails here with NullPointerException, whereas Android's Uri.encode returns
        // null for null.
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
