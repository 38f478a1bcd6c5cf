// Stand-in for the attribution service's AppLog (com.bytedance.applog), which reports to servers
// that cannot be reached from here. It keeps each event it is given, in order, in EVENTS, and
// tells the configured logger of it.
package com.bytedance.applog;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {

    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();
    private static InitConfig config;

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        record("init appId=" + initConfig.appId + " channel=" + initConfig.channel);
    }

    public static void onResume(Context context) {
        record("resume");
    }

    public static void onPause(Context context) {
        record("pause");
    }

    static void record(String event) {
        EVENTS.add(event);
        if (config != null && config.logger != null) {
            config.logger.log(event, null);
        }
    }
}
