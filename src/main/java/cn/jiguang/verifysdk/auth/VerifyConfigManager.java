/*
 * One instance is built eagerly when the class loads, so every getInstance call returns that same
 * object.
 */
package cn.jiguang.verifysdk.auth;

import cn.jiguang.verifysdk.data.ConfigManager;

/** The verify SDK's one config manager. */
public class VerifyConfigManager extends ConfigManager {
    private static final VerifyConfigManager instance = new VerifyConfigManager();

    public static VerifyConfigManager getInstance() {
        return instance;
    }
}
