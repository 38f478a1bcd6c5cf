package cn.jiguang.verifysdk.data;

import android.content.Context;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.verifysdk.core.ResultCallback;
import cn.jiguang.verifysdk.login.LoginManager;
import cn.jiguang.verifysdk.util.HttpClient;
import cn.jiguang.verifysdk.util.HttpRequest;
import cn.jiguang.verifysdk.util.HttpResponse;
import cn.jiguang.verifysdk.util.Logger;
import cn.jiguang.verifysdk.util.SdkConstants;

import org.json.JSONObject;

/** Fetches the app's verify config from the config server and keeps the last one that came. */
public class ConfigManager {

    public interface LoginDataProviderFactory {
        ConfigManager create();
    }

    private static LoginDataProviderFactory factory;
    /**
     * volatile so a config stored by load on one thread is seen by getOperatorInfo on another.
     */
    private volatile OperatorInfo operatorInfo;

    public static void setFactory(LoginDataProviderFactory providerFactory) {
        factory = providerFactory;
    }

    /**
     * Each call goes to the factory, so setFactory must have run first or this throws
     * NullPointerException.
     */
    public static ConfigManager getInstance() {
        return factory.create();
    }

    public OperatorInfo getOperatorInfo() {
        return operatorInfo;
    }

    /** Asks the server for the config; null when it does not answer with one. */
    public synchronized OperatorInfo load(Context context) {
        try {
            JSONObject body = new JSONObject();
            body.put("appkey", JCoreInterface.getAppKey());
            body.put("platform", "a");
            body.put("sdk_ver", SdkConstants.SDK_VERSION);
            HttpRequest request = new HttpRequest(LoginManager.getConfigUrl());
            request.setHeader("Content-Type", "application/json");
            HttpResponse response = HttpClient.execute(request, body.toString(), "UTF-8");
            // On any status but 200, and on any refused or failed body below, the config kept
            // earlier stays in place.
            if (response.getStatusCode() != 200) {
                Logger.warn("ConfigManager", "config request failed: " + response);
                return null;
            }
            JSONObject json = new JSONObject(response.getBody());
            // A body without a code counts as -1 and is refused.
            if (json.optInt("code", -1) != 0) {
                Logger.warn("ConfigManager", "config refused: " + json);
                return null;
            }
            operatorInfo = new OperatorInfo(json);
            return operatorInfo;
        } catch (Exception e) {
            Logger.warn("ConfigManager", "config load failed: " + e);
            return null;
        }
    }

    /**
     * Puts the config on the call; the first request of a call may use the kept config, a retry
     * fetches it again. Without a config the call ends with 2006.
     */
    public boolean checkConfig(boolean firstRequest, String function, VerifyCall call) {
        OperatorInfo info = firstRequest ? operatorInfo : null;
        if (info == null) {
            info = load(call.context);
        }
        if (info == null) {
            call.complete(2006);
            return false;
        }
        call.config = info;
        call.authContext = info;
        return true;
    }

    /**
     * The same as reloadConfig.
     */
    public void refresh(Context context, ResultCallback<Boolean> callback) {
        reloadConfig(context, callback);
    }

    public void reloadConfig(Context context, ResultCallback<Boolean> callback) {
        // Runs load on the caller's thread and waits for the network; the callback gets 8000 with
        // true, or 8004 with false.
        boolean loaded = load(context) != null;
        if (callback != null) {
            callback.onResult(loaded ? 8000 : 8004, loaded);
        }
    }
}
