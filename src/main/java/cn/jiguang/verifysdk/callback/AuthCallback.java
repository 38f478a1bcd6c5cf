package cn.jiguang.verifysdk.callback;

import android.os.Bundle;

/**
 * A carrier channel's answer: the channel, its raw data, the SDK code (7000/7001 pre-login,
 * 6000/6001 login, 2000/2001 token), the carrier, the carrier's own code and message, the token,
 * the masked number, extra data and an optional bundle.
 */
public interface AuthCallback {
    /**
     * Every channel shown passes null as the bundle. Places are read by position, so keep each
     * channel's order.
     */
    void onResult(String channel, String resultData, int what, String operator, int code, String msg,
                  String token, String phone, String extra, Bundle bundle);
}
