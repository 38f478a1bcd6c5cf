/*
 * Public name for LoginResultCallback, inheriting onLoginResult's forwarding to onResult.
 */
package cn.jiguang.verifysdk.api;

import cn.jiguang.verifysdk.core.LoginResultCallback;

public interface VerifyListener extends LoginResultCallback {
}
