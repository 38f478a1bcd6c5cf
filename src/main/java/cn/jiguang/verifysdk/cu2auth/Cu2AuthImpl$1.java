package cn.jiguang.verifysdk.cu2auth;

import cn.jiguang.verifysdk.log.Logger2;

import com.sdk.base.api.CallBack;

import org.json.JSONObject;

/**
 * Turns the CU token callback into an AuthCallback result: 2000 when the code is 0, 2017 when the
 * status is 101006, and 2001 otherwise.
 */
class Cu2AuthImpl$1 implements CallBack<Object> {
    final Cu2AuthImpl this$0;
    final cn.jiguang.verifysdk.callback.AuthCallback val$callback;
    
    Cu2AuthImpl$1(final Cu2AuthImpl this$0, final cn.jiguang.verifysdk.callback.AuthCallback val$callback) {
        this.this$0 = this$0;
        this.val$callback = val$callback;
    }
    
    public void onSuccess(final int n, final String s, final int n2, final Object o, final String s2) {
        try {
            Logger2.info("Cu2AuthImpl", "cucc getToken onSuccess:code: " + n + " status:" + n2 + " msg:" + s + " response:" + o + " seq:" + s2);
            String optString = null;
            int n3;
            if (n == 0) {
                // Throws if the response is null or not valid JSON. The catch then reports 2001
                // with status -1.
                optString = new JSONObject(o.toString()).optString("accessCode");
                n3 = 2000;
            }
            else if (101006 == n2) {
                optString = "";
                n3 = 2017;
            }
            else {
                optString = "";
                n3 = 2001;
            }
            // The stored accessCode is overwritten with "" on any non-success result, so an
            // earlier token does not survive a failed request.
            this.this$0.accessCode = optString;
            this.val$callback.onAuthResult(Cu2AuthImpl.operator, "", n3, null, n2, s, optString, "", s2, null);
        }
        catch (Throwable t) {
            Logger2.error("Cu2AuthImpl", "cucc getToken e: ", t);
            final String message = t.getMessage();
            // The fallback report sends "" rather than null as the fourth argument, unlike the
            // normal path.
            this.val$callback.onAuthResult(Cu2AuthImpl.operator, "", 2001, "", -1, message, "", "", "", null);
        }
    }
    
    public void onFailed(final int n, final int n2, final String s, final String s2) {
        try {
            Logger2.info("Cu2AuthImpl", "cucc getToken onFailed:code: " + n + " status:" + n2 + " msg:" + s + " seq:" + s2);
            // Status 101006 gets its own code, 2017, on both the success and failure paths.
            final int n3 = (101006 == n2) ? 2017 : 2001;
            this.val$callback.onAuthResult(Cu2AuthImpl.operator, "", n3, null, n2, s, "", "", s2, null);
        }
        catch (Throwable t) {
            Logger2.error("Cu2AuthImpl", "cucc getToken onFailed: ", t);
            final String message = t.getMessage();
            this.val$callback.onAuthResult(Cu2AuthImpl.operator, "", 2001, "", -1, message, "", "", "", null);
        }
    }
}
