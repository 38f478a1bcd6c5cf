/*
 * Public name for the page event callback, adding nothing to ListenerCallback.
 */
package cn.jiguang.verifysdk.api;

import cn.jiguang.verifysdk.core.ListenerCallback;

public interface AuthPageEventListener extends ListenerCallback {
}
