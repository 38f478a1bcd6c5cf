package cn.jiguang.verifysdk.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.regex.Pattern;

public class AppKeyUtils {

    /**
     * Eleven digits starting with 1, such as "12345678901"; a plus sign, spaces or a country code
     * do not match.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /**
     * A null phone gives false rather than throwing.
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /** Lower-case hex MD5 of the text, 32 characters. */
    public static String digest(String text) {
        return HashUtil.hex("MD5", text);
    }

    /** The key that verify tokens are encrypted with, made from the app key. */
    public static String deriveKey(String appKey) {
        // Always 32 hex characters, because this is the MD5 digest of the app key.
        return digest(appKey);
    }
}
