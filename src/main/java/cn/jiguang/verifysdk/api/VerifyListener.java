package cn.jiguang.verifysdk.api;

import cn.jiguang.verifysdk.core.LoginCallback2;

public interface VerifyListener extends LoginCallback2 {
}
