package cn.jiguang.verifysdk.cuauth;

import cn.jiguang.verifysdk.log.Logger2;

import com.unicom.xiaowo.account.shield.ResultListener;

/**
 * Receives the pre-fetch phone-info result and passes it to CuAuthImpl.handleResult with codes
 * 7000 for success and 7001 for failure.
 */
class CuAuthImpl$2 implements ResultListener {
    final CuAuthImpl this$0;
    final cn.jiguang.verifysdk.callback.AuthCallback val$callback;
    
    CuAuthImpl$2(final CuAuthImpl this$0, final cn.jiguang.verifysdk.callback.AuthCallback val$callback) {
        this.this$0 = this$0;
        this.val$callback = val$callback;
    }
    
    public void onResult(final String s) {
        // The inner callback only logs the result and the exception message; onStart does nothing.
        CuAuthImpl.handleResult(this.this$0, s, this.val$callback, (AccessCallback)new AccessCallback() {
            public void onSuccess(final String s) {
                Logger2.info("CuAuthImpl", "cu preGetPhoneInfo = " + s);
            }
            
            public int successCode() {
                return 7000;
            }
            
            public int failureCode() {
                return 7001;
            }
            
            @Override
            public void onError(final Exception ex) {
                Logger2.warn("CuAuthImpl", "cu getAccessCode e: " + ex.getMessage());
            }
            
            @Override
            public void onStart() {
            }
        });
    }
}
