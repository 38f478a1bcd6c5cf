/*
 * Hashes UTF-8 text with a named MessageDigest algorithm and writes the digest as two lower-case
 * hex digits per byte.
 */
package cn.jiguang.verifysdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    /** Lower-case hex SHA-1 of the text. */
    public static String hash(String text) {
        return hex("SHA-1", text);
    }

    static String hex(String algorithm, String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x pads each byte, so 0x0a gives "0a" and a negative byte such as -1 gives
                // "ff". SHA-1 then yields 40 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
