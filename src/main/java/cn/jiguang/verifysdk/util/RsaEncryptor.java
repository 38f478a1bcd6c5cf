/*
 * Turns a Base64 public key into a PublicKey and encrypts UTF-8 text with it as a single RSA
 * block.
 */
package cn.jiguang.verifysdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** RSA/PKCS#1 encryption with a Base64 X.509 public key; the result is Base64 without breaks. */
public class RsaEncryptor {

    public static PublicKey loadPublicKey(String base64) throws Exception {
        // Base64.DEFAULT decoding accepts keys that contain line breaks.
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64, Base64.DEFAULT)));
    }

    public static String encrypt(String text, PublicKey key) throws Exception {
        // PKCS#1 padding takes 11 bytes, so a 2048-bit key holds at most 245 bytes of text, and
        // longer input makes doFinal throw.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
