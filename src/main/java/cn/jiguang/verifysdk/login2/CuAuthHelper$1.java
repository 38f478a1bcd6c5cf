package cn.jiguang.verifysdk.login2;

import android.os.Bundle;

import cn.jiguang.verifysdk.callback.AuthCallback;
import cn.jiguang.verifysdk.data.ChannelResult;
import cn.jiguang.verifysdk.data.OperatorInfo;
import cn.jiguang.verifysdk.data.VerifyCall;
import cn.jiguang.verifysdk.logging.Logger2;

/**
 * Callback for a CU pre-login; like the CT one it can fall back to another cached channel before
 * completing.
 */
class CuAuthHelper$1 implements AuthCallback {
   final CuAuthHelper this$0;
   final VerifyCall val$call;
   final String val$key;

   CuAuthHelper$1(final CuAuthHelper outer, VerifyCall call, String key) {
      this.this$0 = outer;
      this.val$call = call;
      this.val$key = key;
   }

   public void onPreLoginResult(final String operator, final String prefix, final int what, String innerStepMsg, final int code, final String msg, String action, String do_action, String vendorParam, Bundle bundle) {
      try {
         Logger2.debug("CuAuthHelper", "cu preGetPhoneInfo channel=" + operator + " ,what=" + what + " ,resultMsg=" + msg + " ,resultData=" + prefix);
         final ChannelResult result = new ChannelResult("CU");
         result.channel = operator;
         result.setResult("CU", code, msg, action, do_action, vendorParam);
         // Fallback is decided before the already-done check, so a failed result can still be
         // marked failed after the call ended.
         if (7000 != what) {
            if (6006 == what) {
               this.this$0.reset();
            }

            this.val$call.config.operatorInfo.markFailed(operator);
            String warning;
            if (1 == this.val$call.config.operatorInfo.autoChannel) {
               OperatorInfo.CacheEntry mobileInfo = this.val$call.config.operatorInfo.getCuInfo((String)null, false);
               if (mobileInfo != null && !operator.equals(mobileInfo.channel)) {
                  // Checked again right before retrying so a finished call does not start a new
                  // request.
                  if (this.val$call.alreadyDone) {
                     Logger2.warn("CuAuthHelper", "alreadyDone sendMsg1，cu preGetPhoneInfo channel=" + operator + " ,what=" + what + " ,resultMsg=" + msg + " ,resultData=" + prefix);
                     return;
                  }

                  this.val$call.report.channelResults.add(result);
                  this.val$call.report.channel = mobileInfo.channel;
                  // Reuses this callback; the retry's outcome comes back here and follows the same
                  // rules.
                  this.this$0.preGetPhoneInfo(mobileInfo, this.val$call, this);
                  return;
               }

               warning = "cu preGetPhoneInfo cuInfo no!";
            } else {
               warning = "cu preGetPhoneInfo autoChannel != 1";
            }

            Logger2.debug("CuAuthHelper", warning);
         }

         // Status is set only once no retry was started, so a pending fallback leaves the status
         // as it was.
         this.val$call.setStatus(2005);
         if (this.val$call.alreadyDone) {
            Logger2.warn("CuAuthHelper", "alreadyDone sendMsg，cu preGetPhoneInfo channel=" + operator + " ,what=" + what + " ,resultMsg=" + msg + " ,resultData=" + prefix);
            return;
         }

         this.val$call.report.channel = operator;
         this.val$call.report.channelResults.add(result);
         if (7000 == what) {
            // Extra value from a successful result is kept on the helper, separate from the
            // per-key cache.
            this.this$0.cuValue = result.extraValue;
            this.val$call.token = result.token;
            this.this$0.resultCache.put(this.val$key, result);
            this.val$call.operator = "CU";
         } else {
            this.val$call.message = result.message;
         }

         this.val$call.complete(what);
      } catch (Throwable e) {
         Logger2.error("CuAuthHelper", "cucc getAccesscode e: " + e);
         this.val$call.complete(7001);
      }

   }
}
