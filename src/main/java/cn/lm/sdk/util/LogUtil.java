package cn.lm.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Map;

/**
 * The click counts that are uploaded as statistics: login and register steps ("log2_"), the
 * floating ball ("log1_") and the user centre's menu ("log3_"), each counted in SpUtils until sent.
 */
public class LogUtil {

    /**
     * Positive integer counts under the prefix, keyed without it: "log1_click" = 3 gives
     * {"click":3}. "" when there are none.
     */
    private static String counts(Context context, String prefix) {
        JSONObject json = new JSONObject();
        SharedPreferences sp = context.getSharedPreferences("lm_sdk_sp", Context.MODE_PRIVATE);
        try {
            for (Map.Entry<String, ?> e : sp.getAll().entrySet()) {
                // Zero counts and values that are not integers are left out.
                if (e.getKey().startsWith(prefix) && e.getValue() instanceof Integer && (Integer) e.getValue() > 0) {
                    json.put(e.getKey().substring(prefix.length()), e.getValue());
                }
            }
        } catch (Exception e) {
            // Any failure is reported as no counts.
            return "";
        }
        return json.length() == 0 ? "" : json.toString();
    }

    /**
     * Removes every key with the prefix, whatever its value; a click counted after counts and
     * before reset is dropped.
     */
    private static void reset(Context context, String prefix) {
        SharedPreferences sp = context.getSharedPreferences("lm_sdk_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        for (String key : sp.getAll().keySet()) {
            if (key.startsWith(prefix)) editor.remove(key);
        }
        editor.apply();
    }

    public static String generateLoginRegisterLog(Context context) {
        return counts(context, "log2_");
    }

    public static void resetLoginRegisterLog(Context context) {
        reset(context, "log2_");
    }

    /** The first upload of a run is sent even with no clicks, to count the ball's appearance. */
    public static String generateFloatViewLog(boolean first, Context context) {
        String counts = counts(context, "log1_");
        // With no clicks, the first upload sends "{}" instead of "".
        return first && counts.isEmpty() ? "{}" : counts;
    }

    public static void resetFloatViewLog(Context context) {
        reset(context, "log1_");
    }

    public static String getMenuLog(Context context) {
        return counts(context, "log3_");
    }

    public static void resetMenulog(Context context) {
        reset(context, "log3_");
    }
}
