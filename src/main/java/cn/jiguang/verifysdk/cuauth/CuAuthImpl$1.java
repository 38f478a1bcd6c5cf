package cn.jiguang.verifysdk.cuauth;

import cn.jiguang.verifysdk.log.Logger2;

import com.unicom.xiaowo.account.shield.ResultListener;

/**
 * Receives the raw token-request result and passes it to CuAuthImpl.handleResult with codes 2000
 * for success and 2001 for failure.
 */
class CuAuthImpl$1 implements ResultListener {
    final CuAuthImpl this$0;
    final cn.jiguang.verifysdk.callback.AuthCallback val$callback;
    
    CuAuthImpl$1(final CuAuthImpl this$0, final cn.jiguang.verifysdk.callback.AuthCallback val$callback) {
        this.this$0 = this$0;
        this.val$callback = val$callback;
    }
    
    public void onResult(final String s) {
        // The inner callback only logs on success or error; handleResult gets the codes it reports
        // through successCode and failureCode.
        CuAuthImpl.handleResult(this.this$0, s, this.val$callback, (AccessCallback)new AccessCallback() {
            public void onSuccess(final String s) {
                Logger2.info("CuAuthImpl", "cu getToken = " + s);
            }
            
            public int successCode() {
                return 2000;
            }
            
            public int failureCode() {
                return 2001;
            }
            
            @Override
            public void onError(final Exception ex) {
                Logger2.warn("CuAuthImpl", "cu getAccessCode e: " + ex);
            }
            
            @Override
            public void onStart() {
            }
        });
    }
}
