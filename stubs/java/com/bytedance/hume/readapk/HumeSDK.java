// Stand-in for the attribution service's sub-channel reader (com.bytedance.hume.readapk), which
// reads a channel written into a signed apk's signing block. Builds here carry none, so the
// channel is "".
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getChannel(Context context) {
        return "";
    }

    public static String getVersion() {
        return "stand-in";
    }
}
