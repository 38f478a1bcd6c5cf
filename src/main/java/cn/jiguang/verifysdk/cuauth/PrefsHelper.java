/*
 * Reads and writes strings in the app's private "verify_sms" shared preferences; put uses apply,
 * so the write reaches disk later but a following get already sees it.
 */
package cn.jiguang.verifysdk.cuauth;

import android.content.Context;

class PrefsHelper {
    private static final String NAME = "verify_sms";

    static Object get(Context context, String key, String def) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, def);
    }

    static void put(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
