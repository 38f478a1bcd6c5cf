/*
 * Computes an HMAC-SHA256 over UTF-8 text, and Base64-encodes bytes without line breaks.
 */
package cn.jiguang.verifysdk.w;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignUtil {

    /** HMAC-SHA256 of the text with the key. */
    public static byte[] sha256(String text, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // An empty key makes SecretKeySpec throw, and the catch rethrows that as
            // IllegalStateException.
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // Always 32 bytes, which become 44 characters after encodeBase64.
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
