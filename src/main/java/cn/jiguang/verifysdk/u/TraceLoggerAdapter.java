/*
 * Passes TraceLogger debug, info and warn calls to the SDK Logger under the same tag. warn adds
 * the throwable's message to the text.
 */
package cn.jiguang.verifysdk.u;

import cn.com.chinatelecom.account.api.TraceLogger;
import cn.jiguang.verifysdk.smscallback.SmsCodeCallback;
import cn.jiguang.verifysdk.util.Logger;

class TraceLoggerAdapter implements TraceLogger {

    final SmsCodeCallback callback;

    TraceLoggerAdapter(SmsCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void debug(String tag, String log) {
        Logger.debug(tag, log);
    }

    @Override
    public void info(String tag, String log) {
        Logger.info(tag, log);
    }

    @Override
    public void warn(String tag, String log, Throwable throwable) {
        // The throwable must not be null, since its message is read directly.
        Logger.warn(tag, log + " throwable = " + throwable.getMessage());
    }

}
