// Stand-in for the game platform's servers (the H5 address service and the account, payment and
// log APIs), which cannot be reached from here. One HTTP server on 127.0.0.1 answers for every
// host in stubs/hosts; it keeps what it is sent in memory and computes each answer from it.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fusion.lm.communal.utils.encode.Encryption;
import fusion.lm.communal.utils.encode.MD5Provider;

public class PlatformServer {

    private static final Gson GSON = new Gson();
    private static PlatformServer running;

    /** The address handed out for the H5 game; -Dstub.game.url sets it at start. */
    public volatile String gameUrl = System.getProperty("stub.game.url", "http://h5-api.example/game/index.html");

    private final Map<String, Function<Map<String, String>, Object>> apis = new HashMap<>();
    /** Files served under /files/NAME. */
    public final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();
    private final HttpServer server;

    public PlatformServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        apis.put("h5/get_h5url", p -> {
            Map<String, Object> r = new HashMap<>();
            r.put("app_game_url", gameUrl);
            r.put("pay_type", 1);
            r.put("is_ban", 0);
            r.put("is_payment", 1);
            return r;
        });
        server.start();
    }

    /** The one server of this JVM on port 80, started on first use. */
    public static synchronized PlatformServer get() throws IOException {
        if (running == null) {
            running = new PlatformServer(80);
        }
        return running;
    }

    public void stop() {
        server.stop(0);
        synchronized (PlatformServer.class) {
            if (running == this) running = null;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
        Map<String, String> form = parseForm(readAll(ex.getRequestBody()));
        if (path.startsWith("/files/")) {
            byte[] file = files.get(path.substring("/files/".length()));
            send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
            return;
        }
        String answer;
        if (path.startsWith("/fun/")) {
            answer = funAnswer(path.substring("/fun/".length()), query, form);
        } else {
            String key = query.get("ct") + "/" + query.get("ac");
            Function<Map<String, String>, Object> api = apis.get(key);
            answer = api == null ? "{\"code\":404,\"msg\":\"unknown api " + key + "\"}" : nafAnswer(api.apply(decodeNaf(form)));
        }
        send(ex, 200, answer.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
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
     * object, list their values as an array; other names fail with code 404.
     */
    private static String funAnswer(String name, Map<String, String> query, Map<String, String> form) {
        Map<String, Object> r = new HashMap<>();
        Map<String, String> params = new HashMap<>(query);
        params.putAll(form);
        if (name.equals("echo") || name.equals("list")) {
            r.put("state", 1);
            r.put("data", name.equals("echo") ? params : params.values());
        } else {
            r.put("state", 0);
            r.put("code", 404);
            r.put("message", "no such api: " + name);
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
        Map<String, String> d = new HashMap<>();
        d.put("d", Encryption.encrypt(GSON.toJson(data), MD5Provider.md5string(ts).substring(0, 16)));
        d.put("ts", ts);
        Map<String, Object> r = new HashMap<>();
        r.put("code", 0);
        r.put("msg", "success");
        r.put("data", d);
        return GSON.toJson(r);
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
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
        System.out.println("platform stand-in listening on 127.0.0.1:80");
        Thread.currentThread().join();
    }
}
