package cn.jiguang.verifysdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC with PKCS#5 padding; the 16-character key is also the IV, and the result is Base64
 * without line breaks. Used for login tokens and SMS request bodies.
 */
public class TokenEncryptor {

    public static String encrypt(String text, String key) {
        return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, key, text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decrypt(String text, String key) {
        return new String(run(Cipher.DECRYPT_MODE, key, Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    private static byte[] run(int mode, String key, byte[] data) {
        try {
            // The IV must be one 16-byte block, so any key whose UTF-8 form is not 16 bytes fails
            // at init.
            byte[] raw = key.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(raw, "AES"), new IvParameterSpec(raw));
            return cipher.doFinal(data);
        } catch (Exception e) {
            // Every failure becomes IllegalArgumentException, including a wrong key or bad padding
            // on decrypt.
            throw new IllegalArgumentException("AES failed: " + e, e);
        }
    }
}
