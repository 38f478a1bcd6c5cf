package fusion.lm.communal.utils.encode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5Provider {

    /**
     * Lower-case hex MD5 of the UTF-8 text; "" if the digest is not available.
     */
    public static String md5string(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // & 0xff stops negative bytes from sign-extending. Each byte gives two digits,
                // e.g. 0x0a gives "0a", so the result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
