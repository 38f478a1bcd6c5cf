// Stand-in for the game platform's servers (the H5 address service, the account, payment and log
// APIs and their config files), which cannot be reached from here. One HTTP server on 127.0.0.1:80
// and one HTTPS server on 127.0.0.1:443 (certificate in stubs/stub.jks) answer for every host in
// stubs/hosts. It keeps accounts, sessions, codes and orders in memory and computes each answer
// from what it is sent. The one-click login service's servers are in VerifyService.
package stub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import fusion.lm.communal.utils.encode.Encryption;
import fusion.lm.communal.utils.encode.MD5Provider;

public class PlatformServer {

    private static final Gson GSON = new Gson();
    private static PlatformServer running;

    /** The address handed out for the H5 game; -Dstub.game.url sets it at start. */
    public volatile String gameUrl = System.getProperty("stub.game.url", "http://h5-api.example/game/index.html");
    /** Platform settings that a test may change: ask for real name or a phone after login. */
    public volatile int loginRealNameCfg;
    public volatile int bindPhoneCfg;
    /** When set, the log service answers every upload with an error. */
    public volatile boolean refuseLogs;
    /** When the news and the package update that update.json tells of came out (seconds); a test moves them on. */
    public volatile long tweetTime = System.currentTimeMillis() / 1000;
    public volatile long packageTime = tweetTime;
    /** Files served under /files/NAME. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Orders by id; an order no test has paid is unpaid. */
    public final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<>();
    /** Accounts by name, and the last code sent to each phone. */
    public final Map<String, Map<String, Object>> accounts = new ConcurrentHashMap<>();
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Every request as "ct/ac", in order, with its decoded parameters. */
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    /** The one-click login service's servers. */
    public final VerifyService verify = new VerifyService();

    private final Map<String, Function<Map<String, String>, Object>> nafApis = new HashMap<>();
    private final Map<String, Function<Map<String, String>, Answer>> lmApis = new HashMap<>();
    private final HttpServer http;
    private final HttpsServer https;
    private final Random random = new Random();

    /** A platform answer: code 0 with data, or an error code with its message. */
    static class Answer {
        final int code;
        final String msg;
        final Object data;

        Answer(int code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    static Answer ok(Object data) {
        return new Answer(0, "success", data);
    }

    static Answer fail(int code, String msg) {
        return new Answer(code, msg, null);
    }

    public PlatformServer(int httpPort, int httpsPort) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", this::handle);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", this::handle);
        nafApis.put("h5/get_h5url", p -> {
            Map<String, Object> r = new HashMap<>();
            r.put("app_game_url", gameUrl);
            r.put("pay_type", 1);
            r.put("is_ban", 0);
            r.put("is_payment", 1);
            return r;
        });
        nafApis.put("order/check_h5", p -> orders.getOrDefault(p.get("order_id"), Map.of("status", 0)));
        lmApis();
        http.start();
        https.start();
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "stubs/stub.jks"))) {
            ks.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "standin".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    /** The one server of this JVM on ports 80 and 443, started on first use. */
    public static synchronized PlatformServer get() throws Exception {
        if (running == null) {
            running = new PlatformServer(80, 443);
        }
        return running;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        synchronized (PlatformServer.class) {
            if (running == this) running = null;
        }
    }

    private void lmApis() {
        lmApis.put("init/", p -> {
            Map<String, Object> r = new HashMap<>();
            r.put("agreement_url", "http://h5-api.example/agreement.html");
            r.put("policy_url", "http://h5-api.example/policy.html");
            r.put("help_url", "qq_800800");
            r.put("phone_auth", 1);
            r.put("phone_login_cfg", 1);
            r.put("reg_auto_passwd_cfg", 1);
            r.put("reg_ui_cfg", 0);
            return ok(r);
        });
        lmApis.put("user/login", p -> {
            Map<String, Object> user;
            if ("0".equals(p.get("mode"))) {
                user = accounts.get(p.get("account"));
                if (user == null || !user.get("password").equals(p.get("password"))) {
                    return fail(1001, "账号或密码错误");
                }
            } else if ("1".equals(p.get("mode"))) {
                if (!checkCode(p)) return fail(1003, "验证码错误");
                user = accounts.computeIfAbsent(p.get("account"), k -> newUser(k, "", k));
            } else if ("2".equals(p.get("mode"))) {
                String phone = verify.numberOf(p.get("login_token"));
                if (phone == null) return fail(1006, "一键登录校验失败");
                user = accounts.computeIfAbsent(phone, k -> newUser(k, "", k));
            } else {
                return fail(1004, "不支持的登录方式");
            }
            return ok(answerUser(user));
        });
        lmApis.put("user/register", p -> {
            String name = p.get("account");
            if ("1".equals(p.get("mode")) && !checkCode(p)) return fail(1003, "验证码错误");
            if (name == null || name.isEmpty()) return fail(1005, "账号不能为空");
            if (accounts.containsKey(name)) return fail(1002, "账号已存在");
            Map<String, Object> user = newUser(name, p.getOrDefault("password", ""), "1".equals(p.get("mode")) ? name : "");
            if (p.containsKey("id_number")) realName(user, p.get("id_number"));
            accounts.put(name, user);
            return ok(answerUser(user));
        });
        lmApis.put("send_code/", p -> {
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(p.get("phone"), code);
            Map<String, Object> r = new HashMap<>();
            r.put("code_timeout", String.valueOf(System.currentTimeMillis() / 1000 + 300));
            r.put("code_sign", MD5Provider.md5string(p.get("phone") + code));
            return ok(r);
        });
        lmApis.put("user/bind_phone", p -> {
            Map<String, Object> user = byId(p.get("user_id"));
            if (user == null) return fail(1006, "用户不存在");
            if (!checkCode(p)) return fail(1003, "验证码错误");
            user.put("phone", p.get("phone"));
            return ok(answerUser(user));
        });
        lmApis.put("user/real_name", p -> {
            Map<String, Object> user = byId(p.get("user_id"));
            if (user == null) return fail(1006, "用户不存在");
            String id = p.getOrDefault("id_number", "");
            if (!id.matches("\\d{17}[\\dXx]")) return fail(1007, "身份证号错误");
            realName(user, id);
            return ok(answerUser(user));
        });
        lmApis.put("user/user_online_time", p -> {
            Map<String, Object> user = byId(p.get("user_id"));
            if (user == null) return fail(1006, "用户不存在");
            user.merge("online_time", Long.parseLong(p.getOrDefault("online_time", "0")), (a, b) -> (Long) a + (Long) b);
            return ok(new HashMap<>());
        });
        lmApis.put("user/user_info", p -> {
            Map<String, Object> user = byId(p.get("user_id"));
            return user == null ? fail(1006, "用户不存在") : ok(answerUser(user));
        });
        lmApis.put("user/charge_check", p -> {
            Map<String, Object> user = byId(p.get("user_id"));
            if (user == null) return fail(1006, "用户不存在");
            int money = Integer.parseInt(p.getOrDefault("charge_money", "0"));
            boolean realNamed = Integer.valueOf(1).equals(user.get("real_name_status"));
            int age = (Integer) user.get("age");
            Map<String, Object> r = new HashMap<>();
            r.put("charge_real_name_cfg", realNamed ? 0 : 2);
            r.put("charge_limit_cfg", Map.of("mode", money > 5000 ? 2 : 0));
            r.put("charge_nonage_cfg", Map.of("type", realNamed && age < 18 && money > 50 ? 1 : 0));
            return ok(r);
        });
        for (String log : new String[]{"menu_log", "buoy_log", "sdk_user_reg_log", "reg_step_log", "notice_log"}) {
            lmApis.put("log/" + log, p -> refuseLogs ? fail(500, "日志服务繁忙") : ok(new HashMap<>()));
        }
    }

    private Map<String, Object> newUser(String name, String password, String phone) {
        Map<String, Object> user = new ConcurrentHashMap<>();
        user.put("user_id", String.valueOf(100000 + accounts.size() + 1));
        user.put("user_name", name);
        user.put("password", password);
        user.put("phone", phone);
        user.put("real_name_status", 0);
        user.put("age", 0);
        return user;
    }

    private static void realName(Map<String, Object> user, String idNumber) {
        LocalDate birth = LocalDate.of(Integer.parseInt(idNumber.substring(6, 10)),
                Integer.parseInt(idNumber.substring(10, 12)), Integer.parseInt(idNumber.substring(12, 14)));
        user.put("real_name_status", 1);
        user.put("age", birth.until(LocalDate.now()).getYears());
    }

    private Map<String, Object> byId(String userId) {
        for (Map<String, Object> user : accounts.values()) {
            if (user.get("user_id").equals(userId)) return user;
        }
        return null;
    }

    private boolean checkCode(Map<String, String> p) {
        String phone = p.containsKey("phone") ? p.get("phone") : p.get("account");
        String code = codes.get(phone);
        return code != null && code.equals(p.get("code")) && MD5Provider.md5string(phone + code).equals(p.get("code_sign"));
    }

    /** The account as a login answer gives it, signed for this login. */
    private Map<String, Object> answerUser(Map<String, Object> user) {
        Map<String, Object> r = new HashMap<>(user);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        r.put("timestamp", timestamp);
        r.put("sign", MD5Provider.md5string(user.get("user_id") + timestamp));
        r.put("login_real_name_cfg", loginRealNameCfg);
        r.put("bind_phone_cfg", bindPhoneCfg);
        r.remove("online_time");
        return r;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String rawQuery = ex.getRequestURI().getRawQuery();
        String body = readAll(ex.getRequestBody());
        if (verify.handle(ex, path, body)) {
            return;
        }
        Map<String, String> form = parseForm(body, true);
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
        if (path.startsWith("/files/")) {
            byte[] file = files.get(path.substring("/files/".length()));
            send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
            return;
        }
        String answer;
        if (path.startsWith("/fun/")) {
            Map<String, String> params = parseForm(rawQuery, true);
            params.putAll(form);
            answer = funAnswer(path.substring("/fun/".length()), params);
        } else if (path.endsWith(".json")) {
            answer = configFile(host, path);
        } else {
            Map<String, String> query = parseForm(rawQuery, false);
            String key = query.get("ct") + "/" + query.getOrDefault("ac", "");
            if (query.containsKey("p")) {
                Function<Map<String, String>, Answer> api = lmApis.get(key);
                Map<String, String> params = decodeLm(query);
                record(key, params);
                answer = api == null ? "{\"code\":404,\"msg\":\"unknown api " + key + "\"}" : lmAnswer(api.apply(params));
            } else {
                Function<Map<String, String>, Object> api = nafApis.get(key);
                Map<String, String> params = decodeNaf(form);
                record(key, params);
                answer = api == null ? "{\"code\":404,\"msg\":\"unknown api " + key + "\"}" : nafAnswer(api.apply(params));
            }
        }
        send(ex, 200, answer.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private void record(String key, Map<String, String> params) {
        Map<String, String> r = new HashMap<>(params);
        r.put("api", key);
        requests.add(r);
    }

    /** The SDK's config files: the user centre's pages and the red-dot times of each game. */
    private String configFile(String host, String path) {
        if (path.endsWith("update.json")) {
            Map<String, Object> times = Map.of("tweet", tweetTime, "package", packageTime);
            Map<String, Object> r = new HashMap<>();
            for (Map<String, String> req : requests) {
                if (req.containsKey("game_id")) r.put(req.get("game_id"), times);
            }
            return GSON.toJson(r);
        }
        Map<String, String> pages = Map.of("strategy", "http://h5-api.example/strategy.html",
                "gift", "http://h5-api.example/gift.html", "hot", "http://h5-api.example/hot.html");
        return GSON.toJson(Map.of("account", GSON.toJson(pages)));
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The JSON envelope of the request library: echo answers the parameters it was sent as an
     * object, list their values as an array, bare succeeds with no data; other names fail with
     * code 404.
     */
    private static String funAnswer(String name, Map<String, String> params) {
        Map<String, Object> r = new HashMap<>();
        if (name.equals("bare")) {
            r.put("state", 1);
        } else if (name.equals("echo") || name.equals("list")) {
            r.put("state", 1);
            r.put("data", name.equals("echo") ? params : params.values());
        } else {
            r.put("state", 0);
            r.put("code", 404);
            r.put("message", "no such api: " + name);
        }
        return GSON.toJson(r);
    }

    /** The parameters of an ApiClient request: p encrypted with the key made from ts (seconds). */
    static Map<String, String> decodeLm(Map<String, String> query) {
        String md5 = MD5Provider.md5string(query.get("ts"));
        Map<String, Object> params = GSON.fromJson(Encryption.decrypt(query.get("p"), even(md5 + md5)),
                new TypeToken<Map<String, Object>>() { }.getType());
        Map<String, String> r = new HashMap<>();
        if (params != null) {
            params.forEach((k, v) -> r.put(k, v instanceof Double && (Double) v == Math.floor((Double) v)
                    ? String.valueOf(((Double) v).longValue()) : String.valueOf(v)));
        }
        return r;
    }

    static String even(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i += 2) sb.append(s.charAt(i));
        return sb.toString();
    }

    /** {"code":..,"msg":..,"data":{"d":..,"ts":..}}, d keyed by the even characters of md5(ts) twice. */
    static String lmAnswer(Answer answer) {
        Map<String, Object> r = new HashMap<>();
        r.put("code", answer.code);
        r.put("msg", answer.msg);
        if (answer.data != null) {
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            String md5 = MD5Provider.md5string(ts);
            r.put("data", Map.of("d", Encryption.encrypt(GSON.toJson(answer.data), even(md5 + md5)), "ts", ts));
        }
        return GSON.toJson(r);
    }

    /** The parameters of a PolymerApiUtil request: p encrypted with the key made from ts. */
    static Map<String, String> decodeNaf(Map<String, String> form) {
        if (form.get("p") == null || form.get("ts") == null) {
            return form;
        }
        String plain = Encryption.decrypt(form.get("p"), MD5Provider.md5string(form.get("ts")).substring(0, 16));
        Map<String, String> params = GSON.fromJson(plain, new TypeToken<Map<String, String>>() { }.getType());
        return params == null ? new HashMap<>() : params;
    }

    /** {"code":0,"data":{"d":...,"ts":...}} with d the encrypted JSON of the data. */
    static String nafAnswer(Object data) {
        String ts = MD5Provider.md5string(UUID.randomUUID().toString());
        Map<String, Object> r = new HashMap<>();
        r.put("code", 0);
        r.put("msg", "success");
        r.put("data", Map.of("d", Encryption.encrypt(GSON.toJson(data), MD5Provider.md5string(ts).substring(0, 16)), "ts", ts));
        return GSON.toJson(r);
    }

    /** Splits a query or form; ApiClient sends p without URL encoding, so decode is off for it. */
    static Map<String, String> parseForm(String text, boolean decode) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(decode ? URLDecoder.decode(k, StandardCharsets.UTF_8) : k, decode ? URLDecoder.decode(v, StandardCharsets.UTF_8) : v);
        }
        return map;
    }

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        in.transferTo(buf);
        return buf.toString(StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws Exception {
        get();
        System.out.println("platform stand-in listening on 127.0.0.1:80 and :443");
        Thread.currentThread().join();
    }
}
