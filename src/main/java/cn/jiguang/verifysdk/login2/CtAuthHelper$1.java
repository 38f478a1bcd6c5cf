package cn.jiguang.verifysdk.login2;

import android.content.Context;
import android.os.Bundle;

import cn.jiguang.verifysdk.callback.AuthCallback;
import cn.jiguang.verifysdk.data.ChannelResult;
import cn.jiguang.verifysdk.data.OperatorInfo;
import cn.jiguang.verifysdk.data.VerifyCall;
import cn.jiguang.verifysdk.logging.Logger2;

/**
 * Callback for a CT pre-login; on failure it may retry once on a different channel before
 * completing the call.
 */
class CtAuthHelper$1 implements AuthCallback {
   final CtAuthHelper this$0;
   final VerifyCall val$call;
   final Context val$context;
   final String val$key;

   CtAuthHelper$1(final CtAuthHelper outer, VerifyCall call, Context context, String key) {
      this.this$0 = outer;
      this.val$call = call;
      this.val$context = context;
      this.val$key = key;
   }

   public void onPreLoginResult(final String operator, final String prefix, final int what, String innerStepMsg, final int code, final String msg, String action, String do_action, String vendorParam, Bundle bundle) {
      try {
         this.val$call.setStatus(2005);
         Logger2.debug("CtAuthHelper", "ct prelogin get result:" + prefix);
         Logger2.debug("CtAuthHelper", "ct prelogin get channel:" + operator);
         Logger2.debug("CtAuthHelper", "ct prelogin get what:" + what);
         Logger2.debug("CtAuthHelper", "ct prelogin get resultMsg:" + msg);
         if (this.val$call.alreadyDone) {
            Logger2.warn("CtAuthHelper", "alreadyDone sendMsg，ct prelogin get result:" + prefix + "，resultMsg:" + msg);
            return;
         }

         this.val$call.report.channel = operator;
         final ChannelResult result = new ChannelResult("CT");
         result.channel = operator;
         String gwAuth = null;
         // The gateway auth value is optional; without a bundle it stays null and is passed
         // through as null.
         if (bundle != null) {
            gwAuth = bundle.getString("ct2_gwAuth");
         }

         result.setResult("CT", code, msg, action, do_action, innerStepMsg, gwAuth);
         // Failure path: the failed channel is marked so the fallback lookup does not hand it
         // back.
         if (7000 != what) {
            if (6006 == what) {
               // What 6006 means is not shown here; it resets the helper's state before any
               // fallback.
               this.this$0.reset();
            }

            this.val$call.config.operatorInfo.markFailed(operator);
            String warning;
            if (1 == this.val$call.config.operatorInfo.autoChannel) {
               OperatorInfo.CacheEntry cuInfo = this.val$call.config.operatorInfo.getCtInfo((String)null, false);
               // Retry only when a cached entry exists for another channel; the same channel would
               // just fail again.
               if (cuInfo != null && !operator.equals(cuInfo.channel)) {
                  if (this.val$call.alreadyDone) {
                     Logger2.warn("CtAuthHelper", "alreadyDone sendMsg1，cu preGetPhoneInfo channel=" + operator + " ,what=" + what + " ,resultMsg=" + msg + " ,resultData=" + prefix);
                     return;
                  }

                  // The failed attempt is still recorded in the report before switching the
                  // reported channel to the retry.
                  this.val$call.report.channelResults.add(result);
                  this.val$call.report.channel = cuInfo.channel;
                  // Passes this same callback, so the retry's result re-enters this method and can
                  // fall back again while other channels remain.
                  this.this$0.preGetPhoneInfo(this.val$context, cuInfo, this.val$call, this);
                  return;
               }

               warning = "cu preGetPhoneInfo ctInfo no!";
            } else {
               warning = "cu preGetPhoneInfo autoChannel != 1";
            }

            Logger2.debug("CtAuthHelper", warning);
         }

         // Reached on success or when no fallback applies; exactly one result is added and the
         // call completed once.
         this.val$call.report.channelResults.add(result);
         if (7000 == what) {
            this.this$0.resultCache.put(this.val$key, result);
            this.val$call.token = result.token;
            this.val$call.operator = result.operator;
         } else {
            // Only failures copy the message to the call; successes leave it unchanged.
            this.val$call.message = msg;
         }

         this.val$call.complete(what);
      } catch (Throwable e) {
         Logger2.error("CtAuthHelper", "ct prelogin e: " + e);
         this.val$call.complete(7001);
      }

   }
}
