package cn.jiguang.verifysdk.cu2auth;

import cn.jiguang.verifysdk.log.Logger2;

import com.sdk.base.api.CallBack;

import org.json.JSONObject;

/**
 * Turns the CU phone-info callback into an AuthCallback result: 7000 when the code is 0, 2017 when
 * the status is 101006, and 7001 otherwise.
 */
class Cu2AuthImpl$2 implements CallBack<Object> {
    final Cu2AuthImpl this$0;
    final cn.jiguang.verifysdk.callback.AuthCallback val$callback;
    
    Cu2AuthImpl$2(final Cu2AuthImpl this$0, final cn.jiguang.verifysdk.callback.AuthCallback val$callback) {
        this.this$0 = this$0;
        this.val$callback = val$callback;
    }
    
    public void onSuccess(final int n, final String s, final int n2, final Object o, final String s2) {
        try {
            Logger2.info("Cu2AuthImpl", "cucc preGetPhoneInfo onSuccess:code: " + n + " status:" + n2 + " msg:" + s + " response:" + o + " seq:" + s2);
            String optString = null;
            String optString2 = null;
            int n3;
            if (n == 0) {
                // Both accessCode and fakeMobile come from the same response. optString returns ""
                // for a missing key, so a success can still carry empty values.
                final JSONObject jsonObject = new JSONObject(o.toString());
                optString = jsonObject.optString("accessCode");
                optString2 = jsonObject.optString("fakeMobile");
                n3 = 7000;
            }
            else if (101006 == n2) {
                optString = "";
                optString2 = "";
                n3 = 2017;
            }
            else {
                optString = "";
                optString2 = "";
                n3 = 7001;
            }
            // Overwritten with "" on any non-success result, the same as in the token flow.
            this.this$0.accessCode = optString;
            this.val$callback.onAuthResult(Cu2AuthImpl.operator, "", n3, null, n2, s, optString, optString2, s2, null);
        }
        catch (Throwable t) {
            Logger2.error("Cu2AuthImpl", "cucc preGetPhoneInfo e: ", t);
            final String message = t.getMessage();
            this.val$callback.onAuthResult(Cu2AuthImpl.operator, "", 7001, "", -1, message, "", "", "", null);
        }
    }
    
    public void onFailed(final int n, final int n2, final String s, final String s2) {
        try {
            Logger2.info("Cu2AuthImpl", "cucc preGetPhoneInfo onFailed:code: " + n + " status:" + n2 + " msg:" + s + " seq:" + s2);
            // 2017 is shared with the token flow, while other failures map to 7001.
            final int n3 = (101006 == n2) ? 2017 : 7001;
            this.val$callback.onAuthResult(Cu2AuthImpl.operator, "", n3, null, n2, s, "", "", s2, null);
        }
        catch (Throwable t) {
            Logger2.error("Cu2AuthImpl", "cucc preGetPhoneInfo onFailed: ", t);
            final String message = t.getMessage();
            this.val$callback.onAuthResult(Cu2AuthImpl.operator, "", 7001, "", -1, message, "", "", "", null);
        }
    }
}
