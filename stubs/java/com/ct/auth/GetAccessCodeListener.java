// Stand-in for the China Telecom one-click login SDK's access-code callback.
package com.ct.auth;

public interface GetAccessCodeListener {

    void onGetAccessCodeSucc(String code, String telephone);

    void onGetAccessCodeFail();
}
