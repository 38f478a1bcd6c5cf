/*
 * Builds strings of letters and digits drawn by a SecureRandom.
 */
package cn.jiguang.verifysdk.util;

import java.security.SecureRandom;

public class RandomStrings {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    public static String generate(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is one of 62. generate(16) gives about 95 random bits, 0 gives "",
            // and a negative length throws when the builder is made.
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
