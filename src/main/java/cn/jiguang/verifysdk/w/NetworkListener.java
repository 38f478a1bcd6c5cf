/*
 * Receives the network found with its URL, or an error; the callback may be null.
 */
package cn.jiguang.verifysdk.w;

import android.net.ConnectivityManager;
import android.net.Network;

public interface NetworkListener {
    void onSuccess(Network network, String url, ConnectivityManager.NetworkCallback callback);

    void onError(int code, String error, ConnectivityManager.NetworkCallback callback);
}
