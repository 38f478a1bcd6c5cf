package cn.jiguang.verifysdk.env;

public class VersionInfo {
    /** 0 stands for Android, the "a" platform of the tokens. */
    public static int getPlatformType() {
        // A constant: this code only reports the Android platform.
        return 0;
    }
}
