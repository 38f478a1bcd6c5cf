package fusion.lm.communal.utils.various;

import com.google.gson.Gson;

public class GsonUtil {

    /**
     * One Gson is shared by all calls; Gson is thread-safe.
     */
    private static final Gson gson = new Gson();

    public static String GsonToString(Object object) {
        return gson.toJson(object);
    }

    /**
     * Null when the text is not JSON of that shape.
     */
    public static <T> T GsonToBean(String json, Class<T> cls) {
        try {
            // Null or "" input also gives null.
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }
}
