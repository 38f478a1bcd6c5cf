package cn.jiguang.verifysdk.core;

public interface PreLoginListener2 {
    void onResult(int code, String content);
}
