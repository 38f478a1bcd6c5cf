/*
 * Probes for each carrier SDK class by name; each channel whose class loads is kept in a shared
 * set. init must run before getChannels reports anything, and each init call empties the set and
 * rebuilds it. getChannels hands out a copy, so callers cannot change the shared set.
 */
package cn.jiguang.verifysdk.channel;

import android.content.Context;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Which carrier channels this app can use: those whose carrier SDK it holds. */
public class ChannelUtils {
    private static final Map<String, String> SDK_CLASSES = new LinkedHashMap<>();
    private static final Set<String> channels = new HashSet<>();

    static {
        SDK_CLASSES.put("CM", "com.cmic.auth.AuthnClient");
        SDK_CLASSES.put("CT3", "com.ct.auth.CtAuth");
        SDK_CLASSES.put("CU", "com.unicom.xiaowo.account.shield.UniAccountHelper");
        SDK_CLASSES.put("CU2", "com.sdk.base.api.OnePassManager");
    }

    public static synchronized void init(Context context) {
        channels.clear();
        for (Map.Entry<String, String> sdk : SDK_CLASSES.entrySet()) {
            try {
                // Passing false loads the class without running its static initializers, so
                // probing starts no carrier SDK code.
                Class.forName(sdk.getValue(), false, context.getClassLoader());
                channels.add(sdk.getKey());
            } catch (ClassNotFoundException e) {
                // this app does not hold that carrier's SDK
            }
        }
    }

    public static synchronized Set<String> getChannels() {
        return new HashSet<>(channels);
    }
}
