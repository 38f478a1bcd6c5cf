package fusion.lm.communal.utils.encode;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with the key's characters as key bytes, Base64 text outside. Callers
 * give 16 or 32 character keys.
 */
public class Encryption {

    public static String encrypt(String plain, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 length picks the AES size: 16 bytes for AES-128, 32 for AES-256. Any
            // other length throws, and the result is "".
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns "" when the text is not Base64 or was made with another key.
     */
    public static String decrypt(String cipherText, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            // The MIME decoder skips line breaks, so wrapped Base64 text is accepted too.
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(cipherText)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
