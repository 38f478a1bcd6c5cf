package cn.jiguang.verifysdk.login2;

import android.os.Bundle;

import cn.jiguang.verifysdk.callback.AuthCallback;
import cn.jiguang.verifysdk.data.ChannelResult;
import cn.jiguang.verifysdk.data.VerifyCall;
import cn.jiguang.verifysdk.logging.Logger2;

/**
 * Callback for one CM pre-login request; fills the shared call and caches a successful result
 * under the request key.
 */
class CmAuthHelper$1 implements AuthCallback {
   final CmAuthHelper this$0;
   final VerifyCall val$call;
   final String val$key;

   CmAuthHelper$1(final CmAuthHelper outer, VerifyCall call, String key) {
      this.this$0 = outer;
      this.val$call = call;
      this.val$key = key;
   }

   public void onPreLoginResult(final String operator, final String prefix, final int what, String innerStepMsg, final int code, final String msg, String action, String do_action, String vendorParam, Bundle bundle) {
      try {
         this.val$call.setStatus(2005);
         Logger2.debug("CmAuthHelper", "cm prelogin get result: channel:" + operator + ", resultData:" + prefix + ", resultMsg:" + msg);
         // A call completed elsewhere must not be filled or completed twice, so late results are
         // only logged.
         if (this.val$call.alreadyDone) {
            Logger2.warn("CmAuthHelper", "cm prelogin get result: channel:" + operator + ", resultData:" + prefix + ", resultMsg:" + msg);
            return;
         }

         this.val$call.report.channel = operator;
         final ChannelResult result = new ChannelResult("CM");
         result.channel = operator;
         this.val$call.report.channelResults.add(result);
         result.setResult(code, msg, do_action);
         // Only code 7000 counts as success; any other value still completes the call with that
         // code.
         if (7000 == what) {
            this.val$call.token = result.token;
            this.this$0.resultCache.put(this.val$key, result);
            this.val$call.operator = "CM";
         }

         this.val$call.complete(what);
      } catch (Throwable e) {
         Logger2.debug("CmAuthHelper", "CM getPhoneInfo result error." + e.getMessage(), e);
         // Any exception inside the callback completes the call as 7001 so the caller is never
         // left waiting.
         this.val$call.complete(7001);
      }

   }
}
