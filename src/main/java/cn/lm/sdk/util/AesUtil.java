package cn.lm.sdk.util;

import fusion.lm.communal.utils.encode.Encryption;

/**
 * Encrypts the SDK's files on shared storage, so that other apps cannot read saved accounts.
 */
public class AesUtil {

    /**
     * Saved files can only be read back with this same key; a different key leaves existing saved
     * accounts unreadable.
     */
    private static final String KEY = "lm.sdk.user.file";

    public String getEncString(String plain) {
        return Encryption.encrypt(plain, KEY);
    }

    public String getDesString(String cipher) {
        return Encryption.decrypt(cipher, KEY);
    }
}
