// Stand-in for the attribution service's log hook (com.bytedance.applog).
package com.bytedance.applog;

public interface ILogger {

    void log(String msg, Throwable throwable);
}
