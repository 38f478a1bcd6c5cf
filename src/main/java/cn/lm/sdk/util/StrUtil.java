package cn.lm.sdk.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class StrUtil {

    /** The characters at the even positions (0, 2, 4, ...): the 32 character key of an MD5 pair. */
    public static String getEvenStr(String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i += 2) {
            sb.append(str.charAt(i));
        }
        return sb.toString();
    }

    /** Base64 text of the string, as kept in the account database; null stays null. */
    public static String encode(String str) {
        return str == null ? null : Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String str) {
        if (str == null) {
            return null;
        }
        try {
            return new String(Base64.decode(str, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return str;
        }
    }

    public static boolean isNullOrEmpty(String str) {
        return TextUtils.isEmpty(str) || "null".equals(str);
    }
}
