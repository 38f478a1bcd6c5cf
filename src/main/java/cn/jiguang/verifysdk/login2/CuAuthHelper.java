/*
 * Fetches the masked number on China Unicom channels before login and routes login-page calls to
 * abstract operations that a concrete subclass supplies. The constructor registers channel SDKs by
 * name, and preGetPhoneInfo looks up the SDK named by the config entry, ending the call with 2017
 * when none matches. preLogin starts on the config's first login channel, asks for another channel
 * on failure when autoChannel is 1, and then completes the VerifyCall. A success is cached under
 * the SIM operator, and its extra data is kept in preLoginContent. getInstance builds the single
 * helper lazily through the registered factory.
 */
package cn.jiguang.verifysdk.login2;

import android.content.Context;
import android.os.Bundle;

import cn.jiguang.verifysdk.AuthListener;
import cn.jiguang.verifysdk.callback.AuthCallback;
import cn.jiguang.verifysdk.channel.CmAuthConstants;
import cn.jiguang.verifysdk.core.LoginResultCallback;
import cn.jiguang.verifysdk.core.ResultCallback;
import cn.jiguang.verifysdk.cu2auth.Cu2AuthImpl;
import cn.jiguang.verifysdk.cuauth.CuAuthImpl;
import cn.jiguang.verifysdk.data.ChannelResult;
import cn.jiguang.verifysdk.data.OperatorInfo;
import cn.jiguang.verifysdk.data.VerifyCall;
import cn.jiguang.verifysdk.util.Logger;
import cn.jiguang.verifysdk.util.SimInfoUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * China Unicom's helper: the one instance comes from the factory that the SDK registers. It holds
 * the CU channels, pre-fetches the number on them, caching a successful answer by SIM operator,
 * and is what the login page talks to.
 */
public abstract class CuAuthHelper implements AuthCallbackHandler {

   public interface AuthProviderFactory {
      CuAuthHelper create(Context context);
   }

   private static AuthProviderFactory factory;
   private static CuAuthHelper instance;

   protected final Context context;
   protected final Object lock = new Object();
   protected final ResultCache resultCache = new ResultCache();
   /**
    * Channel SDKs keyed by the name found in OperatorInfo.CacheEntry.channel and filled in the
    * constructor.
    */
   protected final Map<String, CmAuthConstants> channels = new HashMap<>();
   /**
    * Set only from a successful pre-login's extra field; a later failure leaves the earlier value
    * in place.
    */
   protected String preLoginContent;

   protected CuAuthHelper(Context mc) {
      // The application context is kept so the singleton does not hold an activity.
      context = mc.getApplicationContext();
      // preGetPhoneInfo resolves entries against these names; an entry that names an unregistered
      // channel ends the call with 2017.
      channels.put(CmAuthConstants.PRIMARY_CHANNEL, new CuAuthImpl(context));
      channels.put("CU2", new Cu2AuthImpl(context));
   }

   public static void setFactory(AuthProviderFactory providerFactory) {
      factory = providerFactory;
   }

   public static synchronized CuAuthHelper getInstance(Context context) {
      // Nothing is set after create: the constructor already sets the context and channels.
      if (instance == null && factory != null && context != null) {
         instance = factory.create(context);
      }
      return instance;
   }

   public static boolean isSupported(Context context) {
      CuAuthHelper helper = getInstance(context);
      // False both when no factory is registered and when the subclass finds no activity to
      // resolve.
      return helper != null && helper.hasActivityResolves(context);
   }

   public abstract void getAccessCode(OperatorInfo.CacheEntry info, VerifyCall verifyCall);

   public void requestToken(OperatorInfo.CacheEntry info, VerifyCall verifyCall) {
      getAccessCode(info, verifyCall);
   }

   public abstract void loginAuth(VerifyCall verifyCall);

   public abstract void login(LoginResultCallback callback);

   public abstract void finishVerify(int code);

   public abstract void notifyResult(boolean result, ResultCallback<String> authCallback);

   public abstract void clearAuthListener();

   public abstract void setAuthListener(AuthListener authListener);

   public abstract void setLogo(String logo);

   public abstract boolean hasActivityResolves(Context context);

   public abstract boolean isVerifying();

   public abstract void reset();

   public abstract void onStop();

   /** A 6006 answer means the pre-fetched number expired: drop the cached answers. */
   public void handleCode6006() {
      resultCache.clear();
   }

   protected boolean needsLoginActivity() {
      return true;
   }

   public void preLogin(final VerifyCall call) {
      // Read once; fallback retries started from the callback cache under this same key.
      final String key = SimInfoUtils.getSimOperator(context);
      preGetPhoneInfo(call.config.loginChannels.getChannel(null, true), call, new AuthCallback() {
         @Override
         public void onResult(final String operator, final String prefix, final int what, String innerStepMsg, final int code, final String msg, String action, String do_action, String vendorParam, Bundle bundle) {
            try {
               Logger.debug("CuAuthHelper", "cu preGetPhoneInfo channel=" + operator + " ,what=" + what + " ,resultMsg=" + msg + " ,resultData=" + prefix);
               final ChannelResult result = new ChannelResult("CU");
               result.channel = operator;
               result.setResult("CU", code, msg, action, do_action, vendorParam);
               // Any code other than 7000 is a failure: the channel is marked failed, and another
               // one is tried when autoChannel is 1.
               if (7000 != what) {
                  if (6006 == what) {
                     // On 6006 the subclass state is also reset before any fallback.
                     CuAuthHelper.this.reset();
                  }

                  call.config.loginChannels.markFailed(operator);
                  String warning;
                  if (1 == call.config.loginChannels.autoChannel) {
                     OperatorInfo.CacheEntry mobileInfo = call.config.loginChannels.getChannel((String)null, false);
                     // No retry happens when the manager returns the channel that just failed,
                     // which stops the request looping on one channel.
                     if (mobileInfo != null && !operator.equals(mobileInfo.channel)) {
                        // A finished call gets no more results and starts no retry.
                        if (call.done) {
                           Logger.warn("CuAuthHelper", "alreadyDone sendMsg1，cu preGetPhoneInfo channel=" + operator + " ,what=" + what + " ,resultMsg=" + msg + " ,resultData=" + prefix);
                           return;
                        }

                        // The failed attempt is recorded before switching, so the list ends with
                        // one entry per channel tried.
                        call.result.results.add(result);
                        call.result.channel = mobileInfo.channel;
                        // Reuses this callback, so each retry's answer passes through the same
                        // fallback logic.
                        CuAuthHelper.this.preGetPhoneInfo(mobileInfo, call, this);
                        return;
                     }

                     warning = "cu preGetPhoneInfo cuInfo no!";
                  } else {
                     warning = "cu preGetPhoneInfo autoChannel != 1";
                  }

                  Logger.debug("CuAuthHelper", warning);
               }

               // The status and the done check come only after the fallback decision, so an
               // attempt that starts a retry sets neither.
               call.setStatus(2005);
               if (call.done) {
                  Logger.warn("CuAuthHelper", "alreadyDone sendMsg，cu preGetPhoneInfo channel=" + operator + " ,what=" + what + " ,resultMsg=" + msg + " ,resultData=" + prefix);
                  return;
               }

               // The channel recorded on the call is the one that produced this final answer.
               call.result.channel = operator;
               call.result.results.add(result);
               if (7000 == what) {
                  // A success keeps the extra data, hands the token to the call and caches the
                  // result.
                  CuAuthHelper.this.preLoginContent = result.extra;
                  call.token = result.token;
                  CuAuthHelper.this.resultCache.put(key, result);
                  // The operator is fixed to "CU" here rather than copied from the result.
                  call.operator = "CU";
               } else {
                  // A failure's message is taken from the parsed result, not from the raw msg
                  // argument.
                  call.content = result.message;
               }

               call.complete(what);
            } catch (Throwable e) {
               // An exception during handling still completes the call, with 7001, so the caller
               // is not left waiting.
               Logger.error("CuAuthHelper", "cucc getAccesscode e: " + e);
               call.complete(7001);
            }

         }
      });
   }

   /** Asks the channel for the number; without a known channel the call ends with 2017. */
   public void preGetPhoneInfo(OperatorInfo.CacheEntry entry, VerifyCall call, AuthCallback callback) {
      // A null entry and a channel name missing from channels take the same path.
      CmAuthConstants channel = entry == null ? null : channels.get(entry.channel);
      if (channel == null) {
         call.content = "carrier config invalid.";
         call.complete(2017);
         return;
      }
      // call.timeout is cast to int for the channel SDK.
      channel.preGetPhoneInfo(entry.appId, entry.appSecret, (int) call.timeout, callback);
   }

   @Override
   public void onStart() {
   }

   @Override
   public void onError(int code) {
      finishVerify(code);
   }

   @Override
   public void setCallback(AuthListener callback) {
      setAuthListener(callback);
   }

   @Override
   public void requestTestToken(LoginResultCallback callback) {
      login(callback);
   }

   @Override
   public void requestNumber(boolean init, ResultCallback<String> callback) {
      notifyResult(init, callback);
   }

   @Override
   public void onPause() {
      // Pausing the page stops the subclass's work through onStop.
      onStop();
   }

   @Override
   public void clearCallback() {
      clearAuthListener();
   }

   @Override
   public void finishVerify() {
   }

   @Override
   public void release() {
   }
}
