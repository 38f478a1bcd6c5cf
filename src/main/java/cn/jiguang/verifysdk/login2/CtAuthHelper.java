/*
 * Fetches the masked number on China Telecom channels before login and routes login-page calls to
 * abstract operations that a concrete subclass supplies. getInstance builds the single helper
 * lazily through the registered factory and then sets its context and channel SDK, so setFactory
 * must run before the first call. preLogin starts on the config's first channel, asks the operator
 * manager for another channel on failure when autoChannel is 1, and finally completes the
 * VerifyCall with the result code. A successful answer is stored in resultCache under the SIM
 * operator, and the AuthCallbackHandler methods forward to the matching abstract methods.
 */
package cn.jiguang.verifysdk.login2;

import android.content.Context;
import android.os.Bundle;

import cn.jiguang.verifysdk.AuthListener;
import cn.jiguang.verifysdk.callback.AuthCallback;
import cn.jiguang.verifysdk.channel.CmAuthConstants;
import cn.jiguang.verifysdk.core.LoginResultCallback;
import cn.jiguang.verifysdk.core.ResultCallback;
import cn.jiguang.verifysdk.data.ChannelResult;
import cn.jiguang.verifysdk.data.OperatorInfo;
import cn.jiguang.verifysdk.data.VerifyCall;
import cn.jiguang.verifysdk.util.Logger;
import cn.jiguang.verifysdk.util.SimInfoUtils;
import cn.jiguang.verifysdk.x.Ct3AuthImpl;

/**
 * China Telecom's helper: the one instance comes from the factory that the SDK registers. It
 * pre-fetches the number on the config's CT channels, caching a successful answer by SIM operator,
 * and is what the login page talks to.
 */
public abstract class CtAuthHelper implements AuthCallbackHandler {

   public interface AuthHelperFactory {
      CtAuthHelper create(Context context);
   }

   /**
    * Registered by the SDK; getInstance returns null until it is set.
    */
   private static AuthHelperFactory factory;
   private static CtAuthHelper instance;

   protected Context context;
   /**
    * Assigned by getInstance only after the factory has created the helper, so it is still null
    * inside the factory's create call.
    */
   protected CmAuthConstants sdk;
   protected final ResultCache resultCache = new ResultCache();

   public static void setFactory(AuthHelperFactory authHelperFactory) {
      factory = authHelperFactory;
   }

   public static synchronized CtAuthHelper getInstance(Context context) {
      // All three conditions must hold. With no factory or a null context the current instance,
      // possibly null, is returned, and a later call tries to create it again.
      if (instance == null && factory != null && context != null) {
         instance = factory.create(context);
         // The application context is stored so that the long-lived singleton does not keep an
         // activity alive.
         instance.context = context.getApplicationContext();
         instance.sdk = new Ct3AuthImpl(instance.context);
      }
      return instance;
   }

   public static boolean isSupported(Context context) {
      CtAuthHelper helper = getInstance(context);
      // False both when no factory is registered and when the subclass reports the service as
      // unavailable.
      return helper != null && helper.isAvailable(context);
   }

   public abstract void loginAuth(Context context, VerifyCall call);

   public abstract void getToken(Context context, String appId, String appSecret, VerifyCall call);

   public void requestToken(Context context, String appId, String appSecret, VerifyCall call) {
      getToken(context, appId, appSecret, call);
   }

   public abstract void login(LoginResultCallback loginCallback);

   public abstract void finishWithCode(int code);

   public abstract void notifyListener(boolean isSuccess, ResultCallback<String> callback);

   public abstract void clearListener();

   public abstract void setListener(AuthListener listener);

   public abstract void setLogo(String logo);

   public abstract boolean isAvailable(Context context);

   public abstract boolean isVerifying();

   public abstract void reset();

   /** Drops the cached pre-login answers, so the next login fetches the number again. */
   public void resetPreLogin() {
      resultCache.clear();
   }

   protected boolean isActivityCheckEnabled() {
      return true;
   }

   public void preLogin(final Context loginContext, final VerifyCall call) {
      // Read once, before the async request; the callback, including any fallback retries it
      // starts, caches under this same key.
      final String key = SimInfoUtils.getSimOperator(loginContext);
      // getChannel(null, true) gives the starting entry; a null entry makes preGetPhoneInfo end
      // the call with 2017 without calling the SDK.
      preGetPhoneInfo(loginContext, call.config.operatorManager.getChannel(null, true), call, new AuthCallback() {
         @Override
         public void onResult(final String operator, final String prefix, final int what, String innerStepMsg, final int code, final String msg, String action, String do_action, String vendorParam, Bundle bundle) {
            try {
               call.setStatus(2005);
               Logger.debug("CtAuthHelper", "ct prelogin get result:" + prefix);
               Logger.debug("CtAuthHelper", "ct prelogin get channel:" + operator);
               Logger.debug("CtAuthHelper", "ct prelogin get what:" + what);
               Logger.debug("CtAuthHelper", "ct prelogin get resultMsg:" + msg);
               // A call that has already finished is left alone: no result is added and complete
               // is not called a second time.
               if (call.done) {
                  Logger.warn("CtAuthHelper", "alreadyDone sendMsg，ct prelogin get result:" + prefix + "，resultMsg:" + msg);
                  return;
               }

               call.result.channel = operator;
               final ChannelResult result = new ChannelResult("CT");
               result.channel = operator;
               String gwAuth = null;
               if (bundle != null) {
                  // The bundle's ct2_gwAuth entry, if present, is passed on to setResult; with no
                  // bundle it stays null.
                  gwAuth = bundle.getString("ct2_gwAuth");
               }

               result.setResult("CT", code, msg, action, do_action, innerStepMsg, gwAuth);
               // Any code other than 7000 counts as a failure: the channel is marked failed, and
               // when autoChannel is 1 another channel is tried before the call completes.
               if (7000 != what) {
                  if (6006 == what) {
                     // On 6006 the subclass state is also reset before any fallback.
                     CtAuthHelper.this.reset();
                  }

                  call.config.operatorManager.markFailed(operator);
                  String warning;
                  if (1 == call.config.operatorManager.autoChannel) {
                     OperatorInfo.CacheEntry cuInfo = call.config.operatorManager.getChannel((String)null, false);
                     // No retry happens when the manager returns the channel that just failed,
                     // which keeps the request from looping on one channel.
                     if (cuInfo != null && !operator.equals(cuInfo.channel)) {
                        if (call.done) {
                           Logger.warn("CtAuthHelper", "alreadyDone sendMsg1，cu preGetPhoneInfo channel=" + operator + " ,what=" + what + " ,resultMsg=" + msg + " ,resultData=" + prefix);
                           return;
                        }

                        // The failed attempt's result is kept before retrying, so the list holds
                        // one entry per channel tried.
                        call.result.results.add(result);
                        call.result.channel = cuInfo.channel;
                        // Passes this same callback, so the retry's answer goes through the same
                        // handling, fallback included, until a channel succeeds or none is left.
                        CtAuthHelper.this.preGetPhoneInfo(loginContext, cuInfo, call, this);
                        return;
                     }

                     warning = "cu preGetPhoneInfo ctInfo no!";
                  } else {
                     warning = "cu preGetPhoneInfo autoChannel != 1";
                  }

                  Logger.debug("CtAuthHelper", warning);
               }

               // Reached on success or when no fallback applies, so the final channel's result is
               // appended here.
               call.result.results.add(result);
               if (7000 == what) {
                  // Only a successful answer is cached and gives the call its token and operator;
                  // a failure puts the message into call.content instead.
                  CtAuthHelper.this.resultCache.put(key, result);
                  call.token = result.token;
                  call.operator = result.operator;
               } else {
                  call.content = msg;
               }

               call.complete(what);
            } catch (Throwable e) {
               Logger.error("CtAuthHelper", "ct prelogin e: " + e);
               call.complete(7001);
            }

         }
      });
   }

   /** Asks the channel for the number; without a channel in the config the call ends with 2017. */
   public void preGetPhoneInfo(Context context, OperatorInfo.CacheEntry entry, VerifyCall call, AuthCallback callback) {
      if (entry == null) {
         call.content = "carrier config invalid.";
         call.complete(2017);
         return;
      }
      // call.timeout is cast to int for the SDK; the given callback receives the channel's answer.
      sdk.preGetPhoneInfo(entry.appId, entry.appSecret, (int) call.timeout, callback);
   }

   @Override
   public void onStart() {
   }

   @Override
   public void onError(int code) {
      finishWithCode(code);
   }

   @Override
   public void setCallback(AuthListener callback) {
      setListener(callback);
   }

   @Override
   public void requestTestToken(LoginResultCallback callback) {
      login(callback);
   }

   @Override
   public void requestNumber(boolean init, ResultCallback<String> callback) {
      notifyListener(init, callback);
   }

   @Override
   public void onPause() {
   }

   @Override
   public void clearCallback() {
      clearListener();
   }

   @Override
   public void finishVerify() {
   }
}
