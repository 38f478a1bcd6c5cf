/*
 * Abstract base for the China Mobile helper. getInstance builds the single instance through the
 * registered factory on first use and binds it to the application context and a CmAuthImpl client;
 * subclasses supply the page and token work. Pre-login runs through that client with the config's
 * CM credentials, records the answer on the call, caches it on 7000, and completes the call with
 * the client's code.
 */
package cn.jiguang.verifysdk.login2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.verifysdk.AuthListener;
import cn.jiguang.verifysdk.callback.AuthCallback;
import cn.jiguang.verifysdk.channel.CmAuthConstants;
import cn.jiguang.verifysdk.cmcc.CmAuthImpl;
import cn.jiguang.verifysdk.core.ResultCallback;
import cn.jiguang.verifysdk.data.ChannelResult;
import cn.jiguang.verifysdk.data.ConfigManager;
import cn.jiguang.verifysdk.data.OperatorInfo;
import cn.jiguang.verifysdk.data.VerifyCall;
import cn.jiguang.verifysdk.util.Logger;
import cn.jiguang.verifysdk.util.SimInfoUtils;

/**
 * China Mobile's helper: the one instance comes from the factory that the SDK registers. It
 * pre-fetches the number through the CM client and caches a successful answer by SIM operator.
 */
public abstract class CmAuthHelper {

   public interface AuthBaseFactory {
      CmAuthHelper create(Context context);
   }

   private static AuthBaseFactory factory;
   private static CmAuthHelper instance;

   protected Context context;
   protected CmAuthConstants cmClient;
   protected final ResultCache resultCache = new ResultCache();
   protected String mobileNumber;

   public static void setFactory(AuthBaseFactory authBaseFactory) {
      factory = authBaseFactory;
   }

   public static synchronized CmAuthHelper getInstance(Context context) {
      // Nothing is created until setFactory has run and a non-null context is given; until then
      // this returns null and isSupported is false. Once an instance exists, later contexts are
      // ignored.
      if (instance == null && factory != null && context != null) {
         instance = factory.create(context);
         // The instance is kept for the whole process, so it holds the application context rather
         // than the caller's context.
         instance.context = context.getApplicationContext();
         instance.cmClient = new CmAuthImpl(instance.context);
      }
      return instance;
   }

   public static boolean isSupported(Context context) {
      CmAuthHelper helper = getInstance(context);
      return helper != null && helper.hasActivityResolves(context);
   }

   public abstract void setAppId(String cmAppId);

   public abstract void loginAuth(String appId, String appKey, VerifyCall verifyInfo);

   public abstract void getToken(String appId, String appKey, VerifyCall verifyInfo);

   public void requestToken(String appId, String appKey, VerifyCall verifyInfo) {
      getToken(appId, appKey, verifyInfo);
   }

   public abstract boolean isAuthActivity(Activity activity);

   public abstract void closeAuthPage(int code);

   public abstract void onPageStarted();

   public abstract void clearAuthInfo();

   public abstract void dismissLoginAuth(boolean isCancel, ResultCallback<String> cancelCallback);

   public abstract void setAuthListener(AuthListener event);

   public abstract void release();

   public abstract boolean hasActivityResolves(Context context);

   public abstract void startTimeout();

   public abstract void setTag(String tag);

   /** Drops the cached pre-login answers. */
   public void clearCache() {
      resultCache.clear();
   }

   /** CM takes part only when the config gives the app CM credentials. */
   protected boolean isCmEnabled() {
      OperatorInfo info = ConfigManager.getInstance().getOperatorInfo();
      // With no config loaded yet this is also false.
      return info != null && !TextUtils.isEmpty(info.config.cmAppId);
   }

   /** The masked number that CM's own page shows. */
   public void setMobileNumber(String mobileNumber) {
      this.mobileNumber = mobileNumber;
   }

   public void preGetPhoneInfo(final VerifyCall call) {
      // The cache key is the SIM operator read when pre-login starts, so the answer is stored
      // under the SIM that asked, even if the callback arrives later.
      final String key = SimInfoUtils.getSimOperator(context);
      OperatorInfo.Config config = call.config.config;
      // call.config must already be set, as checkConfig does. The call's long timeout is narrowed
      // to int for the client.
      cmClient.preGetPhoneInfo(config.cmAppId, config.cmAppKey, (int) call.timeout, new AuthCallback() {
         @Override
         public void onResult(final String operator, final String prefix, final int what, String innerStepMsg, final int code, final String msg, String action, String do_action, String vendorParam, Bundle bundle) {
            try {
               // Removing the pending 2005 message stops the call's own timeout now that an answer
               // has come.
               call.setStatus(2005);
               Logger.debug("CmAuthHelper", "cm prelogin get result: channel:" + operator + ", resultData:" + prefix + ", resultMsg:" + msg);
               // A call already marked done only logs the late answer, so its results are not
               // changed and it is not completed a second time.
               if (call.done) {
                  Logger.warn("CmAuthHelper", "cm prelogin get result: channel:" + operator + ", resultData:" + prefix + ", resultMsg:" + msg);
                  return;
               }

               call.result.channel = operator;
               final ChannelResult result = new ChannelResult("CM");
               result.channel = operator;
               call.result.results.add(result);
               // This int-first overload keeps the operator "CM", stores msg as the message and
               // stores do_action as the token.
               result.setResult(code, msg, do_action);
               // Only on 7000 is the token copied to the call, the answer cached and the operator
               // set; any other code completes the call without these.
               if (7000 == what) {
                  call.token = result.token;
                  CmAuthHelper.this.resultCache.put(key, result);
                  call.operator = "CM";
               }

               // The client's code becomes the handler message for the call, for example 7000 on
               // success.
               call.complete(what);
            } catch (Throwable e) {
               Logger.debug("CmAuthHelper", "CM getPhoneInfo result error." + e.getMessage(), e);
               // Any exception while handling the answer still ends the call, with 7001.
               call.complete(7001);
            }

         }
      });
   }
}
