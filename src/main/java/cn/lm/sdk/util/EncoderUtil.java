package cn.lm.sdk.util;

import fusion.lm.communal.utils.encode.MD5Provider;

public class EncoderUtil {

    /** Lower-case hex MD5, as the platform signs and keys with it. */
    public static String encodeByMD5(String str) {
        // Must match the platform's own MD5 exactly; a change in case or format breaks every
        // signature it checks.
        return MD5Provider.md5string(str);
    }
}
