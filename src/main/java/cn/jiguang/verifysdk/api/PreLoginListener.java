/*
 * Public name for PreLoginResultListener; receives the pre-login code and content.
 */
package cn.jiguang.verifysdk.api;

import cn.jiguang.verifysdk.core.PreLoginResultListener;

public interface PreLoginListener extends PreLoginResultListener {
}
