/*
 * Public name for LoginConfig, with the same defaults and nothing added.
 */
package cn.jiguang.verifysdk.api;

import cn.jiguang.verifysdk.core.LoginConfig;

public class LoginSettings extends LoginConfig {
}
