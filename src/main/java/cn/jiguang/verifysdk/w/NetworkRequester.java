/*
 * Requests an internet-capable cellular network from ConnectivityManager. It reports the network,
 * or an error, to the listener together with the URL and the registered callback.
 */
package cn.jiguang.verifysdk.w;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

/** Asks for the cellular network, so a request can go through the carrier even on Wi-Fi. */
public class NetworkRequester {

    public static void request(Context context, final String url, final NetworkListener listener) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            // -10002 means no service and -10003 means no network. The callback is null here
            // because none was registered.
            listener.onError(-10002, "no connectivity service", null);
            return;
        }
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build();
        // The request stays active until someone unregisters the callback. Passing it out lets the
        // listener call unregisterNetworkCallback once it is done.
        cm.requestNetwork(request, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                listener.onSuccess(network, url, this);
            }

            @Override
            public void onUnavailable() {
                listener.onError(-10003, "cellular network unavailable", this);
            }
        });
    }
}
