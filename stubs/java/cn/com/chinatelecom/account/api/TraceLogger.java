// Stand-in for the China Telecom account SDK's trace-logger hook.
package cn.com.chinatelecom.account.api;

public interface TraceLogger {

    void debug(String tag, String log);

    void info(String tag, String log);

    void warn(String tag, String log, Throwable throwable);
}
