// Stand-in for the China Unicom one-click login SDK's result callback, which gets a JSON text.
package com.unicom.xiaowo.account.shield;

public interface ResultListener {

    void onResult(String result);
}
