/*
 * The SDK's version text; callers compile its value in.
 */
package cn.jiguang.verifysdk.util;

public class SdkConstants {
    public static final String SDK_VERSION = "2.7.0";
}
