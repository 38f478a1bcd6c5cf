/*
 * Gets a carrier authentication token for the device and reports it to a CtAuthListener. After
 * init stores the context and app credentials, startAuth picks a route. On Wi-Fi it posts the
 * request directly; otherwise NetworkRequester brings up the mobile network and mobileCallback
 * posts on it. requestToken encrypts a timestamp with a per-request key, wraps that key with RSA,
 * signs the form and parses the reply. A 30002 reply starts one pool task per returned token, and
 * on mobile data redirectCallback fetches each one. The listener and session key are shared
 * fields, so each startAuth replaces the previous listener.
 */
package cn.jiguang.verifysdk.u;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;

import cn.jiguang.verifysdk.util.ActivityUtils;
import cn.jiguang.verifysdk.util.HttpClient;
import cn.jiguang.verifysdk.util.HttpRequest;
import cn.jiguang.verifysdk.util.HttpResponse;
import cn.jiguang.verifysdk.util.Logger;
import cn.jiguang.verifysdk.util.RandomStrings;
import cn.jiguang.verifysdk.util.RsaEncryptor;
import cn.jiguang.verifysdk.util.TokenEncryptor;
import cn.jiguang.verifysdk.v.CtAuthResult;
import cn.jiguang.verifysdk.w.CtAuthListener;
import cn.jiguang.verifysdk.w.NetworkListener;
import cn.jiguang.verifysdk.w.NetworkRequester;
import cn.jiguang.verifysdk.w.SignUtil;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CarrierAuthClient {

    private Context context;
    private String appId;
    private String appKey;
    /**
     * Holds the key of the most recent requestToken call; redirectCallback parses its responses
     * with it because it gets no key of its own.
     */
    private String sessionKey;
    /**
     * Set by startAuth and may be null, so every use checks it first.
     */
    private CtAuthListener listener;
    /**
     * At most five redirect token requests run at once. The pool is shut down after the first
     * redirect success, and a later 30002 answer starts a new one.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(5);

    /**
     * Serves the first request once the mobile network is up: success runs requestToken bound to
     * that network, and an error goes to the listener.
     */
    private NetworkListener mobileCallback = new NetworkListener() {
        @Override
        public void onError(int code, String error, ConnectivityManager.NetworkCallback callback) {
            Logger.error("CtAuthor", error);
            if (listener != null) {
                listener.onFailure(code, "mobile network error:" + error);
            }

            // Unregistering gives up the network request made for this call; the call needs API
            // level 21.
            if (callback != null && Build.VERSION.SDK_INT >= 21) {
                ConnectivityManager connectivityManager =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    connectivityManager.unregisterNetworkCallback(callback);
                }
            }
        }

        @Override
        public void onSuccess(Network network, String url, ConnectivityManager.NetworkCallback callback) {
            // The token request finishes on this network before the callback is unregistered.
            requestToken(network, url);

            if (callback != null && Build.VERSION.SDK_INT >= 21) {
                ConnectivityManager connectivityManager =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    connectivityManager.unregisterNetworkCallback(callback);
                }
            }
        }
    };

    /**
     * Handles each redirect token fetched over mobile data. Its errors are only logged, and
     * results with a non-zero code reach no listener.
     */
    private NetworkListener redirectCallback = new NetworkListener() {
        @Override
        public void onError(int code, String error, ConnectivityManager.NetworkCallback callback) {
            Logger.error("CtAuthor", "redirectCallback error:" + error);

            if (callback != null && Build.VERSION.SDK_INT >= 21) {
                ConnectivityManager connectivityManager =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    connectivityManager.unregisterNetworkCallback(callback);
                }
            }
        }

        @Override
        public void onSuccess(Network network, String url, ConnectivityManager.NetworkCallback callback) {

            // The redirect is sent to the token URL as it is, without the signed form that
            // requestToken builds.
            HttpRequest request = new HttpRequest(url);
            request.setNetwork(network);

            HttpResponse response = HttpClient.execute(request);
            int httpCode = response.getStatusCode();
            String content = response.getBody();

            if (httpCode == 200) {
                Logger.verbose("CtAuthor", "content:" + content);
                CtAuthResult result = new CtAuthResult();
                // Parsed with the shared sessionKey, which is the key of the latest requestToken
                // call.
                result.parse(content, sessionKey);
                if (result.getResultCode() == 0) {
                    if (listener != null) {
                        listener.onSuccess(result.getResultCode(), result.getToken(), result.getMessage(), result.getPhone());
                    }
                    // The first successful redirect stops the pool from taking new tasks; tasks
                    // already queued still run.
                    if (!executor.isShutdown()) {
                        executor.shutdown();
                    }
                }
            }

            if (callback != null && Build.VERSION.SDK_INT >= 21) {
                ConnectivityManager connectivityManager =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    connectivityManager.unregisterNetworkCallback(callback);
                }
            }

        }
    };

    private static CarrierAuthClient instance = null;

    /**
     * Double-checked lazy creation under the class lock, so one client is shared.
     */
    public static CarrierAuthClient getInstance() {
        if (instance == null) {
            synchronized (CarrierAuthClient.class) {
                if (instance == null) {
                    instance = new CarrierAuthClient();
                }
            }
        }
        return instance;
    }

    private CarrierAuthClient() {

    }

    private void requestToken(Network network, String url) {

        // A fresh session key is made for each request. It encrypts the parameters and parses this
        // request's response; the field keeps the latest one for the redirect responses.
        final String requestKey = RandomStrings.generate(16);
        sessionKey = requestKey;

        // The parameter string holds the current time in milliseconds and a fixed business type,
        // and it is encrypted with this call's key.
        String paramStr = TokenEncryptor.encrypt("timestamp=" + String.valueOf(System.currentTimeMillis()) + "&bussinessType=jy", requestKey);
        String paramKey = "";
        try {
            // The session key is wrapped with the embedded RSA public key. If this throws,
            // paramKey stays empty and the request is still sent.
            paramKey = RsaEncryptor.encrypt(requestKey, (RSAPublicKey) RsaEncryptor.loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC5se07mkN71qsSJHjZ2Z0+Z+4LlLvf2sz7Md38VAa3EmAOvI7vZp3hbAxicL724ylcmisTPtZQhT/9C+25AELqy9PN9JmzKpwoVTUoJvxG4BoyT49+gGVl6s6zo1byNoHUzTfkmRfmC9MC53HvG8GwKP5xtcdptFjAIcgIR7oAWQIDAQAB"));
        } catch (Throwable t) {
            Logger.error("CtAuthor", t.getMessage());
        }
        String clientType = "Android-30100";
        String version = "1.5";
        String format = "json";

        // The signature input joins appId, clientType, format, paramKey, paramStr and version in
        // that order. SignUtil.sha256 hashes it with appKey, and the result is Base64-encoded into
        // sign.
        String sourceStr = appId + clientType + format + paramKey + paramStr + version;
        byte[] rawHmac = SignUtil.sha256(sourceStr, appKey);
        String sign = SignUtil.encodeBase64(rawHmac);
        HttpRequest request = new HttpRequest(url);
        request.setNetwork(network);
        request.setConnectTimeout(20000);
        request.setReadTimeout(20000);
        request.setHeader("Content-Type","application/x-www-form-urlencoded;charset=utf-8");
        HttpResponse response = HttpClient.execute(request, "appId=" + appId + "&clientType=" + clientType + "&format=" + format + "&paramKey=" + paramKey + "&paramStr=" + paramStr + "&version=" + version + "&sign=" + sign, null);

        int httpCode = response.getStatusCode();
        String content = response.getBody();

        if (httpCode == 200) {
            Logger.verbose("CtAuthor", "content:" + content);
            CtAuthResult result = new CtAuthResult();
            // Parsed with this call's own key rather than the field, since a nested requestToken
            // from a redirect task can overwrite sessionKey.
            result.parse(content, requestKey);
            if (result.getResultCode() == 0) {
                if (listener != null) {
                    listener.onSuccess(result.getResultCode(), result.getToken(), result.getMessage(), result.getPhone());
                }
            } else {
                // On 30002, each URL in the answer's token list is fetched on the pool: directly
                // on Wi-Fi, or through the mobile network otherwise.
                if (result.getResultCode() == 30002) {
                    ArrayList<String> tokens = result.getTokens();
                    // A pool shut down by an earlier redirect success is replaced so these tasks
                    // can be submitted.
                    if (executor.isShutdown()) {
                        executor = Executors.newFixedThreadPool(5);
                    }
                    for (int i = 0; i < tokens.size(); i++) {
                        final String token = tokens.get(i);
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (ActivityUtils.isWifi(context)) {
                                        // On Wi-Fi each token goes back through requestToken,
                                        // which makes its own key and can fan out again on another
                                        // 30002.
                                        requestToken(null, token);
                                    } else {
                                        NetworkRequester.request(context, token, redirectCallback);
                                    }
                                } catch (Throwable t) {
                                    // Any exception in a task is reported as 30002 with its
                                    // message, so several tasks can each report a failure.
                                    if (listener != null) {
                                        listener.onFailure(30002, "recheck token error:" + t.getMessage());
                                    }
                                }
                            }
                        });
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure(result.getResultCode(), result.getMessage());
                    }
                }
            }
        } else {
            // A non-200 answer is reported with the HTTP status as the code and the raw body as
            // the message.
            if (listener != null) {
                listener.onFailure(httpCode, content);
            }
        }
    }

    /**
     * Must run before startAuth, which uses the context for network checks and for the
     * ConnectivityManager lookups in the callbacks.
     */
    public void init(Context context, String appId, String appKey) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
    }

    public void startAuth(CtAuthListener listener) {
        this.listener = listener;

        // Mobile data must be available even when Wi-Fi is connected; without it the listener gets
        // -10001.
        if (ActivityUtils.isMobileNetworkAvailable(context, false)) {
            if (ActivityUtils.isWifi(context)) {
                // With Wi-Fi on, the request is sent without binding it to a Network.
                requestToken(null, "https://id6.me/auth/preauth.do");
            } else {
                NetworkRequester.request(context, "https://id6.me/auth/preauth.do", mobileCallback);
            }
        } else {
            if (listener != null) {
                listener.onFailure(-10001, "取号失败，手机网络不可用");
            }
        }
    }
}
