/*
 * Relays the outcome of an access-code request to an AuthCallback under Ct3AuthImpl's operator
 * type. A failure gives 7001 with empty fields. A success stores the code and phone on the
 * Ct3AuthImpl instance, then gives 7000 with them.
 */
package cn.jiguang.verifysdk.x;

import com.ct.auth.GetAccessCodeListener;

import cn.jiguang.verifysdk.util.Logger;
import cn.jiguang.verifysdk.callback.AuthCallback;

class Ct3AccessCodeListener implements GetAccessCodeListener {

    final Ct3AuthImpl ctAuth;
    final AuthCallback callback;

    Ct3AccessCodeListener(Ct3AuthImpl ctAuth, AuthCallback callback) {
        this.ctAuth = ctAuth;
        this.callback = callback;
    }

    @Override
    public void onGetAccessCodeFail() {
        Logger.debug("Ct3AuthImpl", "onGetAccessCodeFail");

        callback.onResult(Ct3AuthImpl.getOperatorType(), "", 7001, "", 0,
                "", "", "", "", null);
    }

    @Override
    public void onGetAccessCodeSucc(String code, String telephone) {
        Logger.debug("Ct3AuthImpl", "ct getToken success");
        //返回的结果
        Ct3AuthImpl.setAccessCode(ctAuth, code);
        Ct3AuthImpl.setPhoneNum(ctAuth, telephone);
        //code是取号成功之后的token
        callback.onResult(Ct3AuthImpl.getOperatorType(), "", 7000, "", 0,
                "", code, telephone, "", null);
    }

}
