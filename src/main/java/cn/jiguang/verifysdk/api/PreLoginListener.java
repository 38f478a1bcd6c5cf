package cn.jiguang.verifysdk.api;

import cn.jiguang.verifysdk.core.PreLoginListener2;

public interface PreLoginListener extends PreLoginListener2 {
}
