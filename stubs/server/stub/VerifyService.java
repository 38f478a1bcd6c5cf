// Stand-in for the one-click login service's servers, reached through PlatformServer: the config
// server that hands each app key its carrier credentials, the SMS code server, and the server-side
// check that turns an app's login token into the phone number (the game server asks it on login).
// App keys are taken as they come (24 letters or digits) and get fresh credentials on first sight.
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import fusion.lm.communal.utils.encode.MD5Provider;
import stub.carrier.Gateway;

public class VerifyService {

    private static final Gson GSON = new Gson();

    /** Each app key's config as the config server answers it; a test may change one. */
    public final Map<String, JsonObject> apps = new ConcurrentHashMap<>();
    /** Each SMS code request as path, app key and body length. */
    public final List<Map<String, String>> smsRequests = new CopyOnWriteArrayList<>();

    static boolean validKey(String appKey) {
        return appKey != null && appKey.matches("[0-9a-zA-Z]{24}");
    }

    private JsonObject app(String appKey) {
        return apps.computeIfAbsent(appKey, k -> {
            JsonObject config = new JsonObject();
            config.addProperty("code", 0);
            config.add("functions", GSON.toJsonTree(List.of("prelogin_info", "logintoken_info", "verify_info")));
            config.addProperty("autoChannel", 1);
            config.add("cm", GSON.toJsonTree(Map.of("appId", secret(), "appKey", secret())));
            config.add("ct", GSON.toJsonTree(List.of(Map.of("channel", "CT3", "appId", secret(), "appSecret", secret()))));
            config.add("cu", GSON.toJsonTree(List.of(Map.of("channel", "CU", "appId", secret(), "appSecret", secret()),
                    Map.of("channel", "CU2", "appId", secret(), "appSecret", secret()))));
            return config;
        });
    }

    private static String secret() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    /** Answers a request to the config or SMS server; false when the path is neither. */
    boolean handle(HttpExchange ex, String path, String body) throws java.io.IOException {
        String answer;
        int status = 200;
        if (path.startsWith("/config/ver/")) {
            String appKey = GSON.fromJson(body, JsonObject.class).get("appkey").getAsString();
            answer = validKey(appKey) ? GSON.toJson(app(appKey)) : "{\"code\":1001,\"msg\":\"invalid appkey\"}";
        } else if (path.startsWith("/v3/sms/android/")) {
            String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
            String[] keys = auth.startsWith("Basic ")
                    ? new String(Base64.getUrlDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2)
                    : new String[0];
            String length = ex.getRequestHeaders().getFirst("Content-Length");
            if (keys.length != 2 || !validKey(keys[0]) || keys[1].isEmpty()) {
                status = 401;
                answer = "{\"error\":{\"code\":4001,\"message\":\"bad authorization\"}}";
            } else if (body.isEmpty() || !String.valueOf(body.getBytes(StandardCharsets.UTF_8).length).equals(length)) {
                status = 400;
                answer = "bad body";
            } else {
                smsRequests.add(Map.of("path", path, "appkey", keys[0], "length", length));
                answer = "{\"uuid\":\"" + UUID.randomUUID() + "\"}";
            }
        } else {
            return false;
        }
        byte[] data = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, data.length);
        ex.getResponseBody().write(data);
        ex.close();
        return true;
    }

    /**
     * The number behind a login token: the token is the app's JSON encrypted with AES/CBC, keyed
     * (and IV'd) by characters 8 to 23 of md5(app key) in hex; its "token" is the carrier's access
     * code, which serves once. Null when no known app key opens it or the code is spent.
     */
    public String numberOf(String loginToken) {
        for (String appKey : apps.keySet()) {
            try {
                String key = MD5Provider.md5string(appKey).substring(8, 24);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                        new IvParameterSpec(key.getBytes(StandardCharsets.UTF_8)));
                String plain = new String(cipher.doFinal(Base64.getDecoder().decode(loginToken)), StandardCharsets.UTF_8);
                return Gateway.redeem(GSON.fromJson(plain, JsonObject.class).get("token").getAsString());
            } catch (Exception e) {
                // not this app's token
            }
        }
        return null;
    }
}
