/*
 * Public name for ResultCallback, adding no methods of its own.
 */
package cn.jiguang.verifysdk.api;

import cn.jiguang.verifysdk.core.ResultCallback;

public interface RequestCallback<T> extends ResultCallback<T> {
}
