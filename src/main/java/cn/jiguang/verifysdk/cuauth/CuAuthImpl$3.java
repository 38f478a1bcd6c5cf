package cn.jiguang.verifysdk.cuauth;

import cn.jiguang.verifysdk.log.Logger2;

import com.unicom.xiaowo.account.shield.ResultListener;

/**
 * Receives the login-token result and passes it to CuAuthImpl.handleResult with codes 6000 for
 * success and 6001 for failure.
 */
class CuAuthImpl$3 implements ResultListener {
    final CuAuthImpl this$0;
    final cn.jiguang.verifysdk.callback.AuthCallback val$callback;
    
    CuAuthImpl$3(final CuAuthImpl this$0, final cn.jiguang.verifysdk.callback.AuthCallback val$callback) {
        this.this$0 = this$0;
        this.val$callback = val$callback;
    }
    
    public void onResult(final String s) {
        // The inner callback only logs; the caller sees whatever handleResult reports using these
        // codes.
        CuAuthImpl.handleResult(this.this$0, s, this.val$callback, (AccessCallback)new AccessCallback() {
            public void onSuccess(final String s) {
                Logger2.info("CuAuthImpl", "cu login getLoginToken result: " + s);
            }
            
            public int successCode() {
                return 6000;
            }
            
            public int failureCode() {
                return 6001;
            }
            
            @Override
            public void onError(final Exception ex) {
                Logger2.warn("CuAuthImpl", "cu loginAuth login e: " + ex.getMessage());
            }
            
            @Override
            public void onStart() {
            }
        });
    }
}
