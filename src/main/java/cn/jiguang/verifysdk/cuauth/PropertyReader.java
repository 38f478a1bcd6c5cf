package cn.jiguang.verifysdk.cuauth;

import android.content.Context;

class PropertyReader {

    /** A system property, or "" when it cannot be read; name only labels the log. */
    static String read(Context context, String key, String name) {
        try {
            // SystemProperties is not in the public SDK, so it is reached by reflection; the
            // static get takes null as its receiver.
            Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Throwable e) {
            android.util.Log.d("PropertyReader", "no " + name + ": " + e);
            return "";
        }
    }
}
