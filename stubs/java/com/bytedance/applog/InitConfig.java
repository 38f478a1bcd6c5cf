// Stand-in for the attribution service's start settings (com.bytedance.applog).
package com.bytedance.applog;

public class InitConfig {

    final String appId;
    final String channel;
    ILogger logger;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    /**
     * These four setters ignore their argument; the real config keeps it.
     */
    public void setUriConfig(int uriConfig) {
    }

    public void setAbEnable(boolean enable) {
    }

    public void setAutoStart(boolean autoStart) {
    }

    public void setEnablePlay(boolean enablePlay) {
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }
}
