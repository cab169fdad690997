// Stand-in for the app's backend (REST, device cloud, MQTT broker hand-out), for local runs and tests only.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * Local stand-in for the app's backend: the RMS/IA REST API (JYHttpDS1, RmsLorvirexApi,
 * IaLorvirexAPI), the CMS device cloud (/cms/v1/app/getPush, /cms/v1/app/controlDev) and an
 * in-process MQTT broker. State lives in memory. Answers use the app's envelope
 * {"code":0,"msg":"ok","data":...}. Point every base URL of the app (Cons.d, Cons.e, rmsBaseUrl,
 * legacyBaseUrl, aiBaseUrl, CMS_BASE_URL) at {@link #baseUrl()}.
 *
 * Signs and keys are checked with the app's own scheme: signUrl's
 * md5(pathAndQuery + UPPER(md5(sessionId))), session from header "sessionid"; legacy/CMS requests with
 * the app's RequesUtil.getSign; the login key with the app's Encrypt.MD5. Signs are compared ignoring case.
 */
public final class StubServer {
    /** Session expired / unknown: AppInterceptor treats 10000-10011 as "log in again". */
    public static final int CODE_EXPIRED = 10001;

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    static final SecureRandom RND = new SecureRandom();
    static final java.util.concurrent.atomic.AtomicInteger USER_SEQ = new java.util.concurrent.atomic.AtomicInteger();

    public static final class User {
        public String id, mobile, passwd = "", nickname, gender = "0", birthdate = "", img = "";
        public String popupWindow = "1", personalized = "1", grade = "1";
        public int integral;
        public final JsonArray messages = new JsonArray(); // oldest first, as data.json's
    }

    public static final class Session {
        public String id, userId, sessionKey, dataKey;
    }

    public static final class Device {
        public String did, productType, appkey, dname, place = "厨房", mcode = "", mname = "", openName = "", image = "";
        public String owner; // user id, null while not bound
        public boolean online = true;
        public int appcodetype; // 1: a Weex-panel device
        public String operationSource = "1"; // "4": operated only in the WeChat mini program
        public final Set<String> members = ConcurrentHashMap.newKeySet();
        public final Map<String, Object> state = new ConcurrentHashMap<>();
        public String shareCode;
        public long addtime = System.currentTimeMillis();
    }

    public final Map<String, User> users = new ConcurrentHashMap<>();        // by mobile
    public final Map<String, Session> sessions = new ConcurrentHashMap<>();  // by session id
    public final Map<String, Device> devices = new ConcurrentHashMap<>();    // by did
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> favourites = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> feedback = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> comments = new ConcurrentHashMap<>();
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>(); // files uploaded by pages, served under /upload/
    private final List<String> log = new CopyOnWriteArrayList<>();
    private volatile Map<String, Object> version; // null: no update
    private final JsonObject data;
    private final HttpServer http;
    private final Broker broker;

    private StubServer(int port) throws Exception {
        data = loadData();
        broker = new Broker();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts HTTP on 127.0.0.1 (port: system property stub.port, default 0 = free) and the broker. */
    public static StubServer start() {
        ModelsSoymilk.register();
        ModelsCookers.register();
        ModelsOvens.register();
        ModelsBlendersWater.register();
        ModelsSoymilk.registerMenus(); // the 667 and K5 home menus; other codes fall to the blenders'
        ModelsSweeper.register();
        ModelsMe.register();
        ModelsAddDevice.register();
        ModelsCore.register();
        ModelsAkOven.register();
        ModelsHome.register();
        try {
            return new StubServer(Integer.getInteger("stub.port", 0));
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    public void stop() {
        http.stop(0);
        broker.stop();
    }

    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port(); }
    public int mqttPort() { return broker.port; }
    /** Request lines seen, "METHOD path -> code". */
    public List<String> requestLog() { return log; }

    public static void main(String[] args) throws Exception {
        StubServer s = start();
        System.out.println("stand-in backend: " + s.baseUrl() + "  (MQTT tcp://127.0.0.1:" + s.mqttPort() + ")");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- test / setup API

    /** Last SMS code sent to this mobile (also printed to stdout as "[stub-server] SMS code ..."). */
    public String lastSmsCode(String mobile) { return smsCodes.get(mobile); }

    /** Creates the user (or sets the password of an existing one). */
    public User addUser(String mobile, String password) {
        User user = users.computeIfAbsent(mobile, m -> {
            User u = new User();
            u.id = "u" + (100000 + USER_SEQ.incrementAndGet());
            u.mobile = m;
            u.nickname = "用户" + m.substring(Math.max(0, m.length() - 4));
            u.messages.addAll(data.getAsJsonArray("messages")); // the welcome messages every new user gets
            return u;
        });
        user.passwd = password == null ? "" : password;
        return user;
    }

    public User user(String mobile) { return users.get(mobile); }

    /** A device that has been provisioned and is reachable (not bound to anybody yet). */
    public Device addDevice(String did, String productType) {
        return devices.computeIfAbsent(did, d -> {
            Device dev = new Device();
            dev.did = d;
            dev.productType = productType;
            dev.appkey = randomKey(16);
            JsonObject m = model(productType);
            if (m != null) {
                dev.mcode = str(m, "mcode");
                dev.mname = str(m, "mname");
                dev.openName = str(m, "open_name");
                dev.image = str(m, "modelimage");
            }
            dev.dname = dev.mname.isEmpty() ? "设备" + productType : dev.mname;
            return dev;
        });
    }

    /** Binds a device (created if needed) to the user with this mobile; the user is created if needed. */
    public Device bindDevice(String mobile, String did, String productType, String name) {
        User u = users.containsKey(mobile) ? users.get(mobile) : addUser(mobile, "");
        Device d = addDevice(did, productType);
        d.owner = u.id;
        if (name != null) d.dname = name;
        return d;
    }

    public Device device(String did) { return devices.get(did); }

    /** A message to the user, as the back office sends one. */
    public void sendMessage(String mobile, String title, String content) {
        User u = user(mobile);
        u.messages.add(GSON.toJsonTree(map("id", "msg-" + u.id + "-" + u.messages.size(), "title", title, "content", content, "pushtime", now(),
                "pushuser", "system", "uid", u.id, "mobileid", "", "imageurl", "", "targeturl", "")));
    }

    /** The service's reply to the user's feedback, shown beside it in the feedback history. */
    public void replyFeedback(String mobile, String content) {
        List<Map<String, Object>> l = feedback.get(user(mobile).id);
        l.add(0, map("id", "fb" + (l.size() + 1), "content", content, "createtime", now(), "type", "2", "reply_list", new ArrayList<>()));
    }

    /** Publishes a status frame for the device as if the device had sent it. */
    /** The device takes a command frame and publishes the frame its model answers, in the order it makes them. */
    public void sendToDevice(Device d, byte[] cmd) {
        synchronized (d) {
            byte[] frame = DeviceModel.forType(d.productType).apply(cmd, d.state);
            if (frame != null) publishStatus(d.did, frame);
        }
    }

    public void publishStatus(String did, byte[] frame) {
        Device d = devices.get(did);
        if (d == null) throw new IllegalArgumentException("no device " + did);
        JsonObject o = new JsonObject();
        o.addProperty("devId", d.did);
        o.addProperty("sn", d.did);
        o.addProperty("data", hex(frame));
        broker.publish("/jy/app/" + d.productType + "/ctrlResp/" + d.did,
                xxEncrypt(o.toString().getBytes(StandardCharsets.UTF_8), d.appkey));
    }

    /** Makes the version check offer an update (null url clears it). */
    public void setNewVersion(String versionName, String url, String note, boolean force) {
        if (url == null) { version = null; return; }
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", "1"); v.put("version", versionName); v.put("url", url); v.put("note", note);
        v.put("isforce", force ? 1 : 0); v.put("filesize", 0); v.put("mdtime", "");
        version = v;
    }

    /** Whether dotted version a is past b, part by part as numbers (1.10 is past 1.9; a missing part counts as 0). */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? number(x[i]) : 0, i < y.length ? number(y[i]) : 0);
            if (c != 0) return c > 0;
        }
        return false;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    public void expireSessions() { sessions.clear(); }

    // ---------------------------------------------------------------- HTTP plumbing

    private static final class Req {
        String method, path, rawQuery, uri;
        Map<String, String> query = new HashMap<>();
        byte[] body;
        JsonObject json;
        HttpExchange ex;
        Session session;
        User user;
    }

    static final class Reply {
        final Object body; // Map, String, or byte[] (sent as it is)
        int status = 200; // the HTTP status
        Reply(Object body) { this.body = body; }
    }

    /**
     * Extra REST endpoints of device parts (Models*.register): path after /rms/business/v3 -> handler,
     * served after the session check (userId set). A key ending in "*" matches every path with that
     * prefix before any check (userId null), e.g. object downloads. The handler returns the reply's data,
     * a whole Reply (ok/err/env), or a byte[] sent as it is.
     */
    public interface Endpoint { Object handle(StubServer server, String userId, JsonObject body, String path) throws Exception; }
    public static final Map<String, Endpoint> ENDPOINTS = new ConcurrentHashMap<>();
    /** The request being handled on this thread, for endpoints that read its query or headers. */
    static final ThreadLocal<HttpExchange> EXCHANGE = new ThreadLocal<>();
    /** The body of the request being handled on this thread, for endpoints that take files. */
    static final ThreadLocal<byte[]> BODY = new ThreadLocal<>();

    static Reply reply(Object r) { return r instanceof Reply ? (Reply) r : r instanceof byte[] ? new Reply(r) : ok(r); }

    static Reply ok(Object data) { return env(0, "ok", data); }

    static Reply err(int code, String msg) { return env(code, msg, null); }

    /** A refusal (code not 0) carries its message in error too, which some callers show (BaseResult.getError). */
    static Reply env(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        if (code != 0) m.put("error", msg);
        m.put("data", data);
        return new Reply(m);
    }

    private void handle(HttpExchange ex) {
        Reply r;
        Req q = new Req();
        try {
            q.ex = ex;
            EXCHANGE.set(ex);
            q.method = ex.getRequestMethod();
            q.path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            q.rawQuery = ex.getRequestURI().getRawQuery();
            q.uri = q.path + (q.rawQuery == null ? "" : "?" + q.rawQuery);
            if (q.rawQuery != null) for (String kv : q.rawQuery.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.query.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
            q.body = readAll(ex.getRequestBody());
            BODY.set(q.body);
            q.json = parseObj(new String(q.body, StandardCharsets.UTF_8));
            r = route(q);
        } catch (Exception e) {
            e.printStackTrace();
            r = err(500, "stand-in error: " + e);
        }
        try {
            byte[] out = r.body instanceof byte[] ? (byte[]) r.body : (r.body instanceof String ? (String) r.body : GSON.toJson(r.body)).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", r.body instanceof byte[] ? "application/octet-stream" : "application/json;charset=utf-8");
            ex.sendResponseHeaders(r.status, out.length);
            ex.getResponseBody().write(out);
            Object code = r.body instanceof Map ? ((Map<?, ?>) r.body).get("code") : "text";
            log.add(q.method + " " + q.path + " -> " + code);
        } catch (Exception ignored) {
        } finally {
            ex.close();
        }
    }

    private static final Set<String> OPEN = new HashSet<>(Arrays.asList(
            "/user/api/login/isuser", "/user/api/vcode/get", "/user/api/login/passwd", "/user/api/login/mobile",
            "/user/api/register", "/user/api/passwd/new", "/user/api/login/wechat/app", "/app/api/auth/token/get",
            "/userapp/pushconfig"));

    private Reply route(Req q) throws Exception {
        String p = q.path;
        for (Map.Entry<String, Endpoint> e : ENDPOINTS.entrySet())
            if (e.getKey().endsWith("*") && p.startsWith(e.getKey().substring(0, e.getKey().length() - 1))) return reply(e.getValue().handle(this, null, q.json, p));
        if (p.startsWith("/cms/")) return cms(q);
        if (p.startsWith("/ia/")) return ia(q);
        if (p.equals("/rms/v1/app/session")) return checkSession(q);
        if (p.startsWith("/rms/v1/app/") || p.startsWith("/rms/v2/app/")) return legacy(q);
        String s = p.startsWith("/rms/business/v3") ? p.substring("/rms/business/v3".length()) : p;
        if (OPEN.contains(s)) return account(s, q);
        Reply bad = checkSignedUrl(q);
        if (bad != null) return bad;
        if (ENDPOINTS.containsKey(s)) return reply(ENDPOINTS.get(s).handle(this, q.user.id, q.json, s));
        if (s.startsWith("/user/")) return account(s, q);
        if (s.startsWith("/device/")) return devices(s, q);
        return content(s, q);
    }

    /** JYHttpDS1.signUrl: ...?timestamp=T&sign=md5(pathAndQuery + UPPER(md5(sessionId))). */
    private Reply checkSignedUrl(Req q) {
        String sid = q.ex.getRequestHeaders().getFirst("sessionid");
        Session s = sid == null ? null : sessions.get(sid);
        if (s == null) return err(CODE_EXPIRED, "登录已过期,请重新登录");
        int i = q.uri.lastIndexOf("&sign=");
        if (i < 0 || !md5(q.uri.substring(0, i) + md5(sid).toUpperCase()).equalsIgnoreCase(q.query.get("sign")))
            return err(4006, "sign error");
        q.session = s;
        q.user = userById(s.userId);
        return q.user == null ? err(CODE_EXPIRED, "登录已过期,请重新登录") : null;
    }

    /** The app's RequesUtil.getSign over the url before &sign and the body; session from sessionId param. */
    private Reply checkLegacySign(Req q, List<byte[]> candidates) {
        Session s = sessions.get(String.valueOf(q.query.get("sessionId")));
        if (s == null) return err(CODE_EXPIRED, "登录已过期,请重新登录");
        int i = q.uri.lastIndexOf("&sign=");
        String sign = q.query.get("sign");
        if (i < 0 || sign == null) return err(4006, "sign error");
        for (byte[] d : candidates) {
            if (com.lorvirex.sdk.utils.RequesUtil.getSign(q.uri.substring(0, i), d, s.sessionKey).equalsIgnoreCase(sign)) {
                q.session = s;
                q.user = userById(s.userId);
                return null;
            }
        }
        return err(4006, "sign error");
    }

    // ---------------------------------------------------------------- account

    private Reply account(String s, Req q) throws Exception {
        JsonObject b = q.json;
        String mobile = first(b, "mobile_num", "mobile", "mobilenum");
        switch (s) {
            case "/user/api/login/isuser":
                return ok(Collections.singletonMap("is_user", users.containsKey(mobile) ? "1" : "0"));
            case "/user/api/vcode/get": {
                if (mobile == null || mobile.isEmpty()) return err(4001, "手机号不能为空");
                String code = String.format("%06d", RND.nextInt(1000000));
                smsCodes.put(mobile, code);
                System.out.println("[stub-server] SMS code for " + mobile + ": " + code);
                return ok(null);
            }
            case "/user/api/register":
                if (users.containsKey(mobile)) return err(4002, "该手机号已注册");
                if (!takeCode(mobile, str(b, "vcode"))) return err(4001, "验证码错误");
                addUser(mobile, str(b, "passwd"));
                return ok(null);
            case "/user/api/login/passwd": {
                User u = users.get(mobile);
                if (u == null) return err(4003, "用户不存在");
                String pw = str(b, "passwd");
                if (u.passwd.isEmpty() || !u.passwd.equals(pw)) return err(4004, "账号或密码错误");
                return loginResult(u, mobile + pw);
            }
            case "/user/api/login/mobile": {
                String vcode = str(b, "vcode");
                if (!takeCode(mobile, vcode)) return err(4001, "验证码错误");
                return loginResult(users.containsKey(mobile) ? users.get(mobile) : addUser(mobile, ""), mobile + vcode);
            }
            case "/user/api/passwd/new":
                if (!users.containsKey(mobile)) return err(4003, "用户不存在");
                if (!takeCode(mobile, str(b, "vcode"))) return err(4001, "验证码错误");
                users.get(mobile).passwd = str(b, "passwd");
                return ok(null);
            case "/user/api/login/wechat/app": { // the WeChat profile's unionid, as /user/api/weixin/insert bound it
                String union = str(b, "unionid");
                User u = union.isEmpty() ? null : ModelsMe.UNION_IDS.entrySet().stream().filter(e -> union.equals(e.getValue()))
                        .map(e -> userById(e.getKey())).filter(Objects::nonNull).findFirst().orElse(null);
                return u == null ? ok(new HashMap<>()) : loginResult(u, u.mobile + "wechat"); // no session_id: no account yet
            }
            case "/app/api/auth/token/get":
            case "/userapp/pushconfig":
                return ok("");
            case "/user/api/logout":
                sessions.remove(q.session.id);
                return ok(null);
            case "/user/api/info/get":
                return ok(userInfo(q.user));
            case "/user/api/info/update":
                if (b.has("nickname")) q.user.nickname = str(b, "nickname");
                if (b.has("gender")) q.user.gender = str(b, "gender");
                if (b.has("birthdate")) q.user.birthdate = str(b, "birthdate");
                if (b.has("img")) q.user.img = str(b, "img");
                return ok(null);
            case "/user/api/passwd/old":
                if (!q.user.passwd.isEmpty() && !q.user.passwd.equals(str(b, "old_passwd"))) return err(4004, "原密码错误");
                q.user.passwd = str(b, "passwd");
                return ok(null);
            case "/user/api/mobile/update":
                if (users.containsKey(mobile)) return err(4002, "该手机号已注册");
                if (!takeCode(mobile, str(b, "vcode"))) return err(4001, "验证码错误");
                users.remove(q.user.mobile);
                q.user.mobile = mobile;
                users.put(mobile, q.user);
                return ok(null);
            case "/user/api/personalized/query":
                return ok(personalized(q.user));
            case "/user/api/personalized/update/save":
                if (b.has("popup_window")) q.user.popupWindow = str(b, "popup_window");
                if (b.has("personalized_service")) q.user.personalized = str(b, "personalized_service");
                return ok(personalized(q.user));
            case "/user/api/unregister":
            case "/user/api/unregister/iot":
                users.remove(q.user.mobile);
                sessions.values().removeIf(x -> x.userId.equals(q.user.id));
                devices.values().forEach(d -> { if (q.user.id.equals(d.owner)) d.owner = null; d.members.remove(q.user.id); });
                return ok(null);
            case "/user/api/message/query":
                return ok(Collections.singletonMap("list", page(q.user.messages, b)));
            case "/user/api/favorites/list": {
                List<Map<String, Object>> favs = favs(q.user);
                Map<String, Object> folder = new LinkedHashMap<>();
                folder.put("id", "fav-" + q.user.id); folder.put("title", "默认收藏夹"); folder.put("num", favs.size());
                folder.put("content", ""); folder.put("image_url", favs.isEmpty() ? "" : favs.get(0).get("image_url"));
                return ok(map("count", 1, "list", Collections.singletonList(folder)));
            }
            case "/user/api/favorites/detail/dev": {
                List<Map<String, Object>> favs = favs(q.user);
                return ok(map("count", favs.size(), "list", favs));
            }
            case "/user/api/collect": {
                String subject = first(b, "subject_id", "menu_id", "id");
                List<Map<String, Object>> favs = favs(q.user);
                if (favs.removeIf(f -> f.get("id").equals(subject))) return ok(0);
                favs.add(map("id", subject, "favorites_id", "fav-" + q.user.id, "name", str(b, "title"),
                        "image_url", str(b, "image_url"), "target_type", str(b, "type"), "dcode", ModelsMe.recipeType(subject), "type", 0));
                return ok(1);
            }
            case "/user/api/collect/status": {
                String subject = first(b, "menu_code", "menuCode", "subject_id", "id");
                return ok(Collections.singletonMap("is_collect", favs(q.user).stream().anyMatch(f -> f.get("id").equals(subject)) ? 1 : 0));
            }
            case "/user/api/feedback/insert": {
                List<Map<String, Object>> l = feedback.computeIfAbsent(q.user.id, k -> new CopyOnWriteArrayList<>());
                l.add(0, map("id", "fb" + (l.size() + 1), "content", first(b, "content", "description"), "createtime", now(),
                        "type", "1", "ftype", first(b, "ftype", "type"), "did", first(b, "did"), "files_url", b.get("files_url"), "reply_list", new ArrayList<>()));
                return ok("");
            }
            case "/user/api/feedback/query": {
                List<Map<String, Object>> l = feedback.getOrDefault(q.user.id, new ArrayList<>());
                return ok(map("count", l.size(), "list", l));
            }
            case "/user/api/comment": {
                String key = first(b, "linked_id", "menu_id");
                addComment(key, q.user, str(b, "content"));
                return ok(true);
            }
            default:
                return ok(null); // share/prepare, save/loacation, weixin/insert, share ...: accepted
        }
    }

    private Reply loginResult(User u, String secret) throws Exception {
        Session s = new Session();
        s.id = randomHex(32);
        s.userId = u.id;
        s.sessionKey = randomKey(32);
        StringBuilder dk = new StringBuilder();
        for (int i = 0; i < s.sessionKey.length(); i += 2) dk.append(s.sessionKey.charAt(i));
        s.dataKey = dk.toString();
        sessions.put(s.id, s);
        // User.saveLoginResult: sessionkey = XXTea.decrypt(hex(access_token), key), key = MD5(mobile+secret)[0,16]
        String key = com.lorvirex.sdk.utils.encryptdecryptutil.Encrypt.MD5(secret).substring(0, 16);
        Map<String, Object> user = map("id", u.id, "uname", u.mobile, "nickname", u.nickname, "mobilenum", u.mobile,
                "sourcetype", "0", "gender", Integer.parseInt(u.gender.isEmpty() ? "0" : u.gender), "birthdate", u.birthdate,
                "email", "", "uimgUrl", u.img, "valid", 1, "version", 1, "isModifyNickname", "0");
        Map<String, Object> d = map("session_id", s.id,
                "access_token", hex(xxEncrypt(s.sessionKey.getBytes(StandardCharsets.UTF_8), key)),
                "user", user, "data", Collections.singletonMap("user", user), "sessionkey", s.id);
        return ok(d);
    }

    private Reply checkSession(Req q) {
        Session s = sessions.get(String.valueOf(q.query.get("sessionId")));
        if (s == null) return env(CODE_EXPIRED, "登录已过期,请重新登录", Collections.singletonMap("effective", false));
        return ok(Collections.singletonMap("effective", true));
    }

    // ---------------------------------------------------------------- devices

    private Reply devices(String s, Req q) {
        JsonObject b = q.json;
        String uid = q.user.id, did = first(b, "did", "sn_code", "idlist");
        Device d = did == null ? null : devices.get(did);
        switch (s) {
            case "/device/api/userdev/get": {
                List<Map<String, Object>> l = new ArrayList<>();
                devices.values().stream().filter(x -> uid.equals(x.owner) || x.members.contains(uid))
                        .sorted(Comparator.comparingLong(x -> x.addtime)).forEach(x -> l.add(moduleInfo(x, uid)));
                return ok(l);
            }
            case "/device/api/userdev/bind": {
                if (did == null || did.isEmpty()) return err(4020, "设备ID为空");
                if (d != null && d.owner != null && !d.owner.equals(uid)) return err(4021, "设备已被其他用户绑定");
                if (d == null) return err(4022, "设备不存在"); // only a device that has been provisioned (addDevice) is known
                d.owner = uid;
                d.addtime = System.currentTimeMillis();
                if (b.has("dname") && !str(b, "dname").isEmpty()) d.dname = str(b, "dname");
                if (b.has("place") && !str(b, "place").isEmpty()) d.place = str(b, "place");
                return ok(null);
            }
            case "/device/api/userdev/bind/check":
            case "/device/api/userdev/nfcbindcheck":
            case "/device/api/userdev/2g/check": {
                if (d == null && s.endsWith("/2g/check")) return err(4022, "设备不存在"); // a 2G device is known once it has reached the cloud
                boolean bound = d != null && d.owner != null;
                Map<String, Object> r = map("is_bind", bound ? "1" : "0", "bind_user", bound && d.owner.equals(uid) ? "self" : bound ? "other" : "",
                        "did", did == null ? "" : did, "is_binded", bound ? "1" : "0");
                if (d != null) ModelsAddDevice.modelFields(model(d.productType), r); // by SN code: the model to add
                return ok(r);
            }
            case "/device/api/userdev/unbind": {
                for (String id : String.valueOf(did).split("\\|")) { // MyNewDeviceActivity joins several with "|"
                    Device x = devices.get(id.trim());
                    if (x == null) continue;
                    if (uid.equals(x.owner)) { x.owner = null; x.members.clear(); } else x.members.remove(uid);
                }
                return ok(null);
            }
            case "/device/api/userdev/rename":
                if (d == null || !(uid.equals(d.owner) || d.members.contains(uid))) return err(4022, "设备不存在");
                d.dname = str(b, "dname");
                return ok(null);
            case "/device/api/userdev/share":
                if (d == null || !uid.equals(d.owner)) return err(4022, "设备不存在");
                d.shareCode = String.format("%06d", RND.nextInt(1000000));
                return ok(map("vcode", d.shareCode, "shareimage", ""));
            case "/device/api/userdev/share/bind":
                if (d == null || d.shareCode == null || !d.shareCode.equals(str(b, "vcode"))) return err(4023, "分享码无效");
                if (!uid.equals(d.owner)) d.members.add(uid);
                return ok(null);
            case "/device/api/userdev/share/devlist": {
                List<Map<String, Object>> l = new ArrayList<>();
                for (Device x : devices.values())
                    if (uid.equals(x.owner)) l.add(map("did", x.did, "uid", uid, "code", x.productType, "mcode", x.mcode,
                            "name", x.dname, "place", x.place, "dname", x.dname, "mname", x.mname, "sum", String.valueOf(x.members.size()),
                            "open_name", x.openName, "mdcode", x.productType, "modelimage", x.image));
                return ok(l);
            }
            case "/device/api/userdev/share/memlist": {
                List<Map<String, Object>> l = new ArrayList<>();
                if (d != null) for (String m : d.members) {
                    User u = userById(m);
                    if (u != null) l.add(map("uid", u.id, "user_id", u.id, "nickname", u.nickname, "mobile", u.mobile,
                            "mobilenum", u.mobile, "img_url", u.img, "did", d.did));
                }
                return ok(l);
            }
            case "/device/api/userdev/share/del":
                if (d == null || !uid.equals(d.owner)) return err(4022, "设备不存在");
                d.members.remove(str(b, "user_id"));
                return ok(null);
            case "/device/api/model/list":
                return ok(local(data.getAsJsonArray("models")));
            case "/device/api/model/queryBySnCode":
                return ok(null);
            default:
                return ok(null); // devinfo/monitor, firmware, heater ...: accepted
        }
    }

    private Map<String, Object> moduleInfo(Device x, String uid) {
        return map("id", x.did, "did", x.did, "sn", x.did, "dname", x.dname, "name", x.dname, "mdcode", x.productType,
                "productType", x.productType, "dcode", x.productType, "appkey", x.appkey, "isonline", x.online ? "1" : "0",
                "place", x.place, "mcode", x.mcode, "mname", x.mname, "open_name", x.openName, "modelimage", x.image,
                "ismain", uid.equals(x.owner) ? "1" : "0", "isActivate", "1", "appcodetype", x.appcodetype, "operation_source", x.operationSource,
                "isnfc", "0", "addtime", x.addtime, "createdate", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new Date(x.addtime)), "descript", "");
    }

    // ---------------------------------------------------------------- content

    private Reply content(String s, Req q) {
        JsonObject b = q.json;
        switch (s) {
            case "/app/api/banner/query/list": {
                JsonArray out = new JsonArray();
                String pos = str(b, "position_code");
                for (JsonElement e : data.getAsJsonArray("banners"))
                    if (pos.isEmpty() || pos.equals(str(e.getAsJsonObject(), "position_code"))) out.add(local(e));
                return ok(out);
            }
            case "/rms/admin/app/weather/get":
                return ok(data.get("weather"));
            case "/rms/integral/user/info":
                return ok(Collections.singletonMap("member", map("grade", q.user.grade, "id", q.user.id, "integral", String.valueOf(q.user.integral))));
            case "/nps/info/check/count":
                return ok("0");
            case "/nps/info/check/detail":
            case "/app/api/discovery/dynamic/module/list":
                return ok(new ArrayList<>());
            default:
                System.out.println("[stub-server] not served: " + q.path);
                return err(404, "not served by the stand-in: " + q.path);
        }
    }

    /** IA API: POST /ia/appapi/* with ?param=<json>; dispatched on op_action/action. */
    private Reply ia(Req q) throws Exception {
        Map<String, byte[]> parts = multipart(q.ex);
        JsonObject p = parseObj(q.query.getOrDefault("param", parts.containsKey("param") ? new String(parts.get("param"), StandardCharsets.UTF_8) : new String(q.body, StandardCharsets.UTF_8)));
        String a = first(p, "op_action", "action");
        JsonObject d = p.has("data") && p.get("data").isJsonObject() ? p.getAsJsonObject("data") : p;
        switch (String.valueOf(a)) {
            case "getNewVersion": // an update only for an app older than the version on offer
                return ok(version != null && newer(String.valueOf(version.get("version")), str(d, "version")) ? version : null);
            case "addComment":
            case "setComment": {
                String key = first(p, "pid", "contentId"); // addComment and queryCommentList: pid; setComment and getCommetList: contentId
                Session s = sessions.get(String.valueOf(first(p, "sessionkey"))); // the posting user's
                addComment(key, s == null ? null : userById(s.userId), URLDecoder.decode(String.valueOf(first(p, "content")), StandardCharsets.UTF_8));
                return ok("");
            }
            case "uploadBbsfile": // the files the page's pictures were compressed into: kept, their addresses answered
            case "uploadImg": { // a recipe's picture (DiyCookPhotoUpload): kept, its address answered relative to the image host
                List<String> files = new ArrayList<>();
                List<Map<String, Object>> images = new ArrayList<>();
                for (Map.Entry<String, byte[]> f : parts.entrySet()) {
                    if (f.getKey().equals("param")) continue;
                    String name = "f" + uploads.size() + ".jpg";
                    uploads.put(name, f.getValue());
                    files.add(baseUrl() + "/upload/" + name);
                    images.add(map("imgurl", "upload/" + name));
                }
                return ok("uploadImg".equals(a) ? Collections.singletonMap("data", images) : Collections.singletonMap("files", files));
            }
            case "queryCommentList":
            case "getCommetList": {
                String key = first(p, "pid", "contentId"); // addComment and queryCommentList: pid; setComment and getCommetList: contentId
                List<Map<String, Object>> l = comments.getOrDefault(key, new ArrayList<>());
                return ok(map("items", l, "count", String.valueOf(l.size()), "page", Collections.singletonMap("count", l.size())));
            }
            default:
                Endpoint e = ENDPOINTS.get(q.path + "?op_action=" + a); // a part's handler of an IA action (key: path?op_action=...), given the param
                Session s = sessions.get(String.valueOf(first(p, "sessionkey")));
                if (e != null) return reply(e.handle(this, s == null ? null : s.userId, p, q.path));
                System.out.println("[stub-server] IA action not served: " + a + " " + d);
                return err(404, "not served by the stand-in: " + a);
        }
    }

    /** The parts of a multipart/form-data body by name (a file part by its filename when it has one); empty otherwise. */
    static Map<String, byte[]> multipart(HttpExchange ex) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (!type.startsWith("multipart/") || b < 0) return parts;
        String body = new String(BODY.get(), StandardCharsets.ISO_8859_1), sep = "--" + type.substring(b + 9);
        for (String part : body.split(java.util.regex.Pattern.quote(sep))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue;
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:file)?name=\"([^\"]*)\"").matcher(part.substring(0, end));
            String name = null;
            while (m.find()) name = m.group(1);
            if (name != null) parts.put(name, part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    /** /rms/v1|v2/app/<x>?action=...&sessionId&msgId&stamp&enc=2&sign (body: base64 of XXTea(json)). */
    private Reply legacy(Req q) throws Exception {
        String text = new String(q.body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("\"")) text = GSON.fromJson(text, String.class);
        List<byte[]> cands = new ArrayList<>();
        try { cands.add(Base64.getDecoder().decode(text)); } catch (Exception ignored) { }
        try { cands.add(Base64.getDecoder().decode(q.query.get("param"))); } catch (Exception ignored) { } // @Query("param") bodies
        cands.add(q.body);
        cands.add(new byte[0]);
        Reply bad = checkLegacySign(q, cands);
        if (bad != null) return bad;
        JsonObject legacy = data.getAsJsonObject("legacy");
        String a = q.query.get("action");
        Endpoint e = ENDPOINTS.get(q.path + "?action=" + a); // a part's handler of a legacy action (key: path?action=...), given the decrypted param
        if (e != null) {
            byte[] plain = null;
            try { plain = com.lorvirex.sdk.utils.encryptdecryptutil.XXTea.decrypt(Base64.getDecoder().decode(q.query.getOrDefault("param", text)), q.session.dataKey.getBytes(StandardCharsets.UTF_8)); } catch (Exception ignored) { }
            Object r = e.handle(this, q.user.id, parseObj(plain == null ? "" : new String(plain, StandardCharsets.UTF_8)), a);
            if (r != null) return reply(r); // null: not that part's request
        }
        if (legacy.has(a)) return ok(legacy.get(a));
        System.out.println("[stub-server] legacy action not served: " + a);
        return err(404, "not served by the stand-in: " + a);
    }

    // ---------------------------------------------------------------- device cloud

    private Reply cms(Req q) {
        if (q.path.endsWith("/getPush")) {
            Reply bad = checkLegacySign(q, Collections.singletonList(new byte[0]));
            if (bad != null) return bad;
            Map<String, Object> inner = map("code", 0, "msg", "ok", "data",
                    map("addr", broker.host, "port", String.valueOf(broker.port), "user", broker.user, "pass", broker.pass));
            return ok(hex(xxEncrypt(GSON.toJson(inner).getBytes(StandardCharsets.UTF_8), q.session.dataKey)));
        }
        if (q.path.endsWith("/controlDev")) {
            Reply bad = checkLegacySign(q, Collections.singletonList(q.body));
            if (bad != null) return bad;
            byte[] plain = com.lorvirex.sdk.utils.encryptdecryptutil.XXTea.decrypt(q.body, q.session.dataKey.getBytes(StandardCharsets.UTF_8));
            if (plain == null) return err(4007, "body does not decrypt with the session's dataKey");
            JsonObject cmd = parseObj(new String(plain, StandardCharsets.UTF_8));
            Device d = devices.get(str(cmd, "devId"));
            String uid = q.session.userId;
            if (d == null || !(uid.equals(d.owner) || d.members.contains(uid))) return err(4022, "设备不存在");
            if (!d.online) return err(4024, "设备离线");
            sendToDevice(d, unhex(str(cmd, "cmd")));
            return ok(null);
        }
        return err(404, "not served by the stand-in: " + q.path);
    }

    // ---------------------------------------------------------------- helpers

    /** data.json's element with its addresses on http://127.0.0.1/ pointed at this server. */
    private JsonElement local(JsonElement e) {
        return JsonParser.parseString(e.toString().replace("http://127.0.0.1/", baseUrl() + "/"));
    }

    User userById(String id) {
        for (User u : users.values()) if (u.id.equals(id)) return u;
        return null;
    }

    private boolean takeCode(String mobile, String code) {
        return mobile != null && code != null && code.equals(smsCodes.get(mobile)) && smsCodes.remove(mobile) != null;
    }

    private Map<String, Object> userInfo(User u) {
        return map("id", u.id, "nickname", u.nickname, "uname", u.mobile, "crtdate", "", "last_act_time", "",
                "gender", u.gender, "birthdate", u.birthdate, "version", "1", "img_url", u.img, "is_modify_nickname", "0",
                "sourcetype", "0", "openid3rd", "", "passwd", "", "mobilenum", u.mobile, "email", "", "mobile_id", "", "valid", "1");
    }

    private static Map<String, String> personalized(User u) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("popup_window", u.popupWindow);
        m.put("personalized_service", u.personalized);
        return m;
    }

    List<Map<String, Object>> favs(User u) {
        return favourites.computeIfAbsent(u.id, k -> new CopyOnWriteArrayList<>());
    }

    private void addComment(String key, User u, String content) {
        List<Map<String, Object>> l = comments.computeIfAbsent(String.valueOf(key), k -> new CopyOnWriteArrayList<>());
        String nick = u == null ? "用户" : u.nickname;
        l.add(0, map("id", "c" + (l.size() + 1), "content", content, "discussant", nick, "nickname", nick,
                "discusstime", now(), "cdtime", now(), "headurl", "", "imgurl", "", "pid", key, "isshow", "1", "likenum", 0));
    }

    private static JsonArray page(JsonArray all, JsonObject b) {
        int size = parseInt(first(b, "page_size"), 20), num = parseInt(first(b, "page_num"), 1);
        JsonArray out = new JsonArray();
        for (int i = (num - 1) * size; i < all.size() && i < num * size; i++) if (i >= 0) out.add(all.get(i));
        return out;
    }

    JsonObject model(String productType) {
        for (JsonElement line : data.getAsJsonArray("models"))
            for (JsonElement d : line.getAsJsonObject().getAsJsonArray("devices"))
                if (productType.equals(str(d.getAsJsonObject(), "dcode"))) return local(d).getAsJsonObject();
        return null;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String first(JsonObject o, String... keys) {
        for (String k : keys) if (o != null && o.has(k) && !o.get(k).isJsonNull()) return str(o, k);
        return null;
    }

    static int parseInt(String s, int def) {
        try { return Integer.parseInt(s); } catch (Exception e) { return def; }
    }

    static JsonObject parseObj(String s) {
        try {
            JsonElement e = JsonParser.parseString(s);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    static byte[] xxEncrypt(byte[] data, String key) {
        try {
            return com.lorvirex.sdk.utils.encryptdecryptutil.XXTea.encrypt(data, key.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String md5(String s) { return md5(s.getBytes(StandardCharsets.UTF_8)); }

    public static String md5(byte[] b) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(b));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lower-case hex (CMDResolve's frame-id switch expects lower case). */
    public static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    public static byte[] unhex(String s) {
        s = s.replaceAll("\\s", "");
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return out;
    }

    static String randomHex(int n) {
        byte[] b = new byte[n / 2];
        RND.nextBytes(b);
        return hex(b);
    }

    static String randomKey(int n) {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(abc.charAt(RND.nextInt(abc.length())));
        return sb.toString();
    }

    /** data.json: system property stub.data, else the classpath, else stubs/server/stub/server/ under the working dir, the class output dir, or a parent of either. */
    private static JsonObject loadData() throws Exception {
        String prop = System.getProperty("stub.data");
        if (prop != null) return read(Files.newBufferedReader(Paths.get(prop), StandardCharsets.UTF_8));
        InputStream in = StubServer.class.getResourceAsStream("data.json");
        if (in != null) return read(new InputStreamReader(in, StandardCharsets.UTF_8));
        List<Path> starts = new ArrayList<>(Collections.singletonList(Paths.get("").toAbsolutePath()));
        try {
            starts.add(Paths.get(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception ignored) { }
        for (Path start : starts) for (Path dir = start; dir != null; dir = dir.getParent()) {
            for (String rel : new String[]{"stubs/server/stub/server/data.json", "main/stubs/server/stub/server/data.json"}) {
                Path f = dir.resolve(rel);
                if (Files.isRegularFile(f)) return read(Files.newBufferedReader(f, StandardCharsets.UTF_8));
            }
        }
        throw new IllegalStateException("stub/server/data.json not found (set -Dstub.data=...)");
    }

    private static JsonObject read(Reader r) throws java.io.IOException {
        try (Reader rr = r) {
            return JsonParser.parseReader(rr).getAsJsonObject();
        }
    }
}
