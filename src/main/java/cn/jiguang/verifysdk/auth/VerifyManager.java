/*
 * Singleton that drives the token flow on top of LoginManager. getToken rejects uninitialised,
 * unsupported-network and concurrent requests, then builds a VerifyCall bound to a handler thread
 * and schedules a timeout message. It runs TokenTask through two executors: the task checks config
 * and passes the request to the CT, CM or CU helper chosen by the network operator. AuthHandler
 * turns each code message for a call into content text. On success it encrypts the token, and on
 * one kind of failure it retries once. It then forwards message 11 to resultHandler. The
 * tokenRequesting flag blocks overlapping getToken calls until the result callback clears it.
 */
package cn.jiguang.verifysdk.auth;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.verifysdk.util.Logger;
import cn.jiguang.verifysdk.util.ActivityUtils;
import cn.jiguang.verifysdk.util.AppKeyUtils;
import cn.jiguang.verifysdk.util.NetworkUtils;
import cn.jiguang.verifysdk.util.TokenEncryptor;
import cn.jiguang.verifysdk.core.AuthPageEventListener;
import cn.jiguang.verifysdk.core.ListenerCallback;
import cn.jiguang.verifysdk.core.LoginResultCallback;
import cn.jiguang.verifysdk.core.ResultCallback;
import cn.jiguang.verifysdk.data.OperatorInfo;
import cn.jiguang.verifysdk.data.VerifyCall;
import cn.jiguang.verifysdk.data.VerifyResult;
import cn.jiguang.verifysdk.data.ConfigManager;
import cn.jiguang.verifysdk.data.StateManager;
import cn.jiguang.verifysdk.listener.ListenerWrapper;
import cn.jiguang.verifysdk.login.LoginManager;
import cn.jiguang.verifysdk.login2.AuthCallbackHandler;
import cn.jiguang.verifysdk.login2.CmAuthHelper;
import cn.jiguang.verifysdk.login2.CtAuthHelper;
import cn.jiguang.verifysdk.login2.CuAuthHelper;
import cn.jiguang.verifysdk.login2.ComponentCallbacks;
import cn.jiguang.verifysdk.login2.ListenerRegistry;
import cn.jiguang.verifysdk.login2.TokenCache;
import cn.jiguang.verifysdk.login2.ViewInspector;
import cn.jiguang.verifysdk.factory.AuthFactory;
import cn.jiguang.verifysdk.debug.DebugReporter;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public class VerifyManager extends LoginManager {

   /**
    * Rebuilt by getHandler whenever it or its thread is missing or dead.
    */
   private android.os.Handler handler;

   /**
    * True means lifecycle callbacks are not yet registered. It turns false after a successful
    * registration and back to true if registration throws, and because it is static the state is
    * shared across the process.
    */
   private static boolean callbacksRegistered = true;

   private TokenCache tokenCache = new TokenCache();

   /**
    * Volatile so the double-checked locking in getInstance never publishes a half-built instance.
    */
   private volatile static VerifyManager instance;

   /**
    * Set just before the request is launched, and cleared only by the call's result callback or by
    * getToken's outer catch.
    */
   private boolean tokenRequesting = false;

   private VerifyManager() {
   }

   /**
    * Picks a helper by operator code: CT uses the app id and secret with the call's context, CM
    * uses the app id and key, and CU takes the next token channel. Any other operator finishes the
    * call with 2001. A missing helper finishes it with 2018 and content naming the operator.
    */
   private void requestCarrierToken(OperatorInfo info, String operator, VerifyCall call) {
      String error;
      if ("CT".equals(operator)) {
         CtAuthHelper ctHelper = CtAuthHelper.getInstance(context);
         if (ctHelper != null) {
            ctHelper.requestToken(call.context, info.config.ctAppId, info.config.ctAppSecret, call);
            return;
         }
         error = "CtAuthHelper is null";
      } else if ("CM".equals(operator)) {
         CmAuthHelper cmHelper = CmAuthHelper.getInstance(context);
         if (cmHelper != null) {
            cmHelper.requestToken(info.config.cmAppId, info.config.cmAppKey, call);
            return;
         }
         error = "CmAuthHelper is null";
      } else {
         if (!"CU".equals(operator)) {
            call.finish(2001);
            return;
         }
         CuAuthHelper cuHelper = CuAuthHelper.getInstance(context);
         if (cuHelper != null) {
            cuHelper.requestToken(info.tokenChannels.nextChannel(true), call);
            return;
         }
         error = "CuAuthHelper or cuInfo is null";
      }
      Logger.warn("UIVerifySDK", error);
      call.content = "Local unsupported " + operator;
      call.finish(2018);
   }

   /**
    * firstRequest is passed to checkConfig (true from TokenTask, false on the retry); when the
    * check fails, nothing more is done here.
    */
   private void requestVerify(boolean firstRequest, VerifyCall call) {
      if (!ConfigManager.getInstance().checkConfig(firstRequest, "verify_info", call)) {
         return;
      }
      if (!call.config.isSupported("verify_info")) {
         call.content = "appkey is not support verify";
         call.finish(4031);
         return;
      }
      String operator = NetworkUtils.getOperator(call.context);
      Logger.debug("UIVerifySDK", "android get net operator=" + operator);
      requestCarrierToken(call.config, operator, call);
   }

   public static VerifyManager getInstance() {
      // Double-checked locking: only the first caller to get past the unsynchronised null check
      // creates the instance.
      if (instance == null) {
         synchronized (VerifyManager.class) {
            if (instance == null) {
               instance = new VerifyManager();
            }
         }
      }
      return instance;
   }


   /**
    * When the thread has died, a fresh thread and a new AuthHandler are made, and calls already
    * built keep their old handler. getLooper can return null, and the main looper is then used
    * instead.
    */
   private Handler getHandler() {
      if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
         if (handlerThread == null || !handlerThread.isAlive()) {
            handlerThread = new SafeHandlerThread("VERIFY_HANDLE");
            handlerThread.start();
         }
         Looper looper = handlerThread.getLooper();
         if (looper == null) {
            looper = Looper.getMainLooper();
         }
         handler = new AuthHandler(looper);
      }

      return handler;
   }

   class AuthHandler extends Handler {

      AuthHandler(Looper looper) {
         super(looper);
      }

      @Override
      public void handleMessage(Message msg) {
         Logger.debug("UIVerifySDK", "auth handler got msg:" + msg.what);
         boolean hasPhonePermission = true;
         boolean tokenEncryptFailed = false;
         VerifyCall verifyCall = (VerifyCall) msg.obj;
         if (verifyCall.done) {
            Logger.debug("UIVerifySDK", "alreadyDone auth not send:" + msg.what);
            return;
         }
         // The message code is stored first, and the cases below may replace it (for example with
         // 2014 or 2010).
         verifyCall.result.code = msg.what;
         switch (msg.what) {
            case 2000:
               StateManager.getInstance().setState(context, true);
               String appKey = JCoreInterface.getAppKey();
               long uid = JCoreInterface.getUid();
               String encryptedToken = "";
               if (!TextUtils.isEmpty(appKey)) {
                  try {
                     JSONObject json = new JSONObject();
                     json.put("uid", uid);
                     json.put("version", 6);
                     json.put("appId", verifyCall.appId);
                     json.put("token", verifyCall.content);
                     json.put("carrier", verifyCall.operator);
                     json.put("platform", "a");
                     json.put("type", "verify");
                     json.put("sdk_ver", "2.7.0");
                     Logger.debug("UIVerifySDK", "code_get_token_succeed");
                     // The key is the 16 characters at index 8 to 23 of the value derived from the
                     // app key.
                     String authfetchKey = AppKeyUtils.deriveKey(appKey).substring(8, 24);
                     encryptedToken = TokenEncryptor.encrypt(json.toString(), authfetchKey);
                  } catch (Throwable e) {
                     Logger.debug("UIVerifySDK", "token encrypt error:" + e.getMessage());
                  }
               } else {
                  Logger.debug("UIVerifySDK", "token not encrypted , appKey is:  " + appKey + " , uid is :  " + uid);
               }

               // An empty app key or a failed encryption leaves the token empty. Code 2000 is then
               // reported as 2014, and the raw token is not handed on.
               if (TextUtils.isEmpty(encryptedToken)) {
                  tokenEncryptFailed = true;
                  verifyCall.result.code = 2014;
                  verifyCall.result.message = "internal error while requesting token";

               } else {
                  verifyCall.content = encryptedToken;
               }
               break;
            case 2001:
               // A 2001 becomes 2010 when the phone permission is missing. Otherwise a call that
               // has not yet retried and whose result allows it is reset with a fresh result and
               // requested again. That path returns before the timeout is removed, so the original
               // 2005 message still limits the retry.
               if (ActivityUtils.isPhonePermissionDenied(verifyCall.context)) {
                  hasPhonePermission = false;
                  verifyCall.result.code = 2010;
                  verifyCall.content = "don't have READ_PHONE_STATE permission";
               } else {
                  verifyCall.content = "fetch token failed";
                  if (!verifyCall.retried && verifyCall.result.canRetry()) {
                     verifyCall.result.code = 2006;
                     verifyCall.content = "fetch config failed";
                     verifyCall.reset();
                     verifyCall.result = new VerifyResult(verifyCall.authType, verifyCall.startTime, verifyCall.timeout, verifyCall.sessionId);
                     requestVerify(false, verifyCall);
                     return;
                  }
               }
               break;
            case 2006:
               verifyCall.content = "fetch config failed";
               break;
            case 6006:
               verifyCall.content = "prelogin scrip expired.";
               break;
            case 2005:
               verifyCall.content = "request timeout";
               break;
            case 2017:
               verifyCall.content = "carrier config invalid.";
               // Config is refreshed off this handler thread, so the handler does not block on it.
               runAsync(new Runnable() {
                  @Override
                  public void run() {
                     ConfigManager.getInstance().refresh(context, null);
                  }
               });
               break;
         }
         // Removes only the pending timeout tied to this call object, so a timeout no longer fires
         // after a real result.
         removeMessages(2005, verifyCall);
         verifyCall.cleanup();
         Message resultMsg = getInstance().resultHandler.obtainMessage();
         resultMsg.what = 11;
         resultMsg.obj = verifyCall;
         // arg1 is chosen in this order: encryption failure, then missing permission, then the
         // incoming code. For example, 2001 with the permission denied sends 2010.
         if (tokenEncryptFailed) {
            resultMsg.arg1 = 2014;
         } else if (hasPhonePermission) {
            resultMsg.arg1 = msg.what;
         } else {
            resultMsg.arg1 = 2010;
         }
         getInstance().resultHandler.sendMessage(resultMsg);
      }
   }


   /**
    * Wraps requestVerify(true, …) so it can run inside a FutureTask with a time limit. It always
    * returns true, and the outcome arrives through handler messages.
    */
   private class TokenTask implements Callable {

      private VerifyCall verifyCall;

      TokenTask(VerifyCall verifyCall) {
         this.verifyCall = verifyCall;
      }

      public Boolean runAuth() {
         requestVerify(true, verifyCall);
         return true;
      }

      @Override
      public Object call() throws Exception {
         return runAuth();
      }
   }

   /*******************************************************
    * @api
    ******************************************************/

   public void setDefaultTimeout(long i) {
      this.tokenCache.setTimeout(i);
   }

   /**
    * A timeout that would throw is caught by the outer catch, which reports 2012. A listener that
    * is null would then fail too.
    */
   public void getToken(final Context _context, final int timeout, final ListenerWrapper listener) {
      try {
         final int timeoutMilSec = resolveTimeout(timeout);
         final Handler newHandler = getHandler();
         final VerifyCall call = new VerifyCall(_context, newHandler, VerifyCall.AuthType.GetToken,
               System.currentTimeMillis() / 1000, timeoutMilSec);
         call.result = new VerifyResult(call.authType, call.startTime, call.timeout, call.sessionId);
         call.result.init();
         if (!checkInitialized(_context, listener, call.result)) {
            return;
         }
         if (!isNetworkSupported(_context, false)) {
            VerifyResult result = call.result;
            if (_context != null && result != null) {
               result.code = 2016;
               result.message = "network type not supported";
               result.finish();
               result.report(_context);
            }
            if (listener != null) {
               listener.onResult(2016, "network type not supported");
            }
            return;
         }
         // A concurrent request gets 2008 straight from the listener, not through the call's
         // callback, so the first request's flag stays set.
         if (tokenRequesting) {
            call.result.code = 2008;
            call.result.message = "Token requesting, please try again later";
            listener.onResult(call.result.code, call.result.message);
            call.result.report(_context);
            return;
         }

         configKey = "verify_info";
         tokenRequesting = true;
         // Clears the busy flag before forwarding, so the listener may start a new getToken from
         // inside its callback.
         call.setCallback(new LoginResultCallback() {
            @Override
            public void onResult(int code, String content, String operator) {
               tokenRequesting = false;
               listener.onResult(code, content, operator);
            }
         });
         // Queues code 2005 for this call after the timeout. If nothing else finishes it first,
         // AuthHandler reports "request timeout".
         call.postDelayed(2005, timeoutMilSec);
         // The work thread waits up to the same timeout for the task on timeoutExecutor. On
         // timeout it cancels the task with an interrupt and leaves reporting to the 2005 message,
         // and any other failure finishes the call with 2001.
         workExecutor.execute(new Runnable() {
            @Override
            public void run() {
               FutureTask futureTask = new FutureTask<>(new TokenTask(call));
               try {
                  timeoutExecutor.execute(futureTask);
                  futureTask.get(timeoutMilSec, TimeUnit.MILLISECONDS);
               } catch (TimeoutException e) {
                  futureTask.cancel(true);
               } catch (Throwable e) {
                  call.finish(2001);
               }
            }
         });

      } catch (Throwable e) {
         tokenRequesting = false;
         Logger.error("UIVerifySDK", "getToken e：" + e);
         listener.onResult(2012, e.toString());
      }

   }

   @Override
   protected void registerCallback(ListenerCallback callback) {
      ListenerRegistry.register(callback);
   }


   public void setAuthListeners(AuthPageEventListener pageEventListener) {
      tokenCache.setListeners(pageEventListener, null);
   }

   public void setAuthListeners(AuthPageEventListener pageEventListener, AuthPageEventListener privacyClickListener) {
      tokenCache.setListeners(pageEventListener, privacyClickListener);
   }


   public void requestPhoneNumber(boolean init, ResultCallback<String> callback) {
      // Returns silently when init is not ready, and does nothing when the factory finds no
      // handler for the current operator.
      if (!initReady.get()) {
         return;
      }
      AuthCallbackHandler authHandler = AuthFactory.create(context, NetworkUtils.getOperator(context));
      if (authHandler != null) {
         authHandler.requestNumber(init, callback);
      }
   }

   /**
    * Performs the same two checks as requestVerify, for the login key, and finishes the call with
    * 4033 when the app key lacks login support.
    */
   @Override
   protected boolean isLoginSupported(VerifyCall call) {
      if (!ConfigManager.getInstance().checkConfig(true, "logintoken_info", call)) {
         return false;
      }
      if (!call.config.isSupported("logintoken_info")) {
         call.content = "appkey is not support login";
         call.finish(4033);
         return false;
      }
      return true;
   }

   @Override
   public boolean checkInitConfig(ListenerWrapper listener, VerifyResult result) {

      // The helpers are checked in the order CT, CU, CM. Only the first failure is reported to the
      // debug reporter, and every failure yields 2002 "sdk init failed".
      int errorCode = 0;
      String errorMsg = "";
      boolean configOk = true;
      if (!CtAuthHelper.isSupported(context)) {
         DebugReporter.report(2004, "电信AndroidManifest.xml配置没有配置好");
         errorCode = 2002;
         errorMsg = "sdk init failed";
         configOk = false;

      } else if (!CuAuthHelper.isSupported(context)) {
         DebugReporter.report(2005, "联通AndroidManifest.xml配置没有配置好");
         errorCode = 2002;
         errorMsg = "sdk init failed";
         configOk = false;

      } else if (!CmAuthHelper.isSupported(context)) {
         DebugReporter.report(2006, "移动AndroidManifest.xml配置没有配置好");
         errorCode = 2002;
         errorMsg = "sdk init failed";
         configOk = false;
      }

      if (!configOk) {
         // The result is reported only when a context and a result exist, but the listener is told
         // on every failure.
         if (context != null && result != null) {
            result.code = errorCode;
            result.message = errorMsg;
            result.finish();
            result.report(context);
         }
         listener.onResult(errorCode, errorMsg);
      }

      return configOk;
   }


   @Override
   protected boolean startTestAuth(boolean simulate, VerifyCall call) {
      if (simulate) {
         UiTestAuthHelper.getInstance().start(context, call);
      }
      return simulate;
   }

   public AuthPageEventListener getTokenState(int key) {
      return tokenCache.get(key);
   }


   public void registerLifecycleCallbacks(Context context) {
      try {

         // Runs only for an Application context on API 14 or later, and only while registration
         // has not yet succeeded.
         if (callbacksRegistered && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && context instanceof Application) {
            String currentProcessName = ActivityUtils.getProcessName(context);
            String packageName = context.getPackageName();
            int orientation = context.getResources().getConfiguration().orientation;
            // Both callbacks start with the current screen orientation, and the component
            // callbacks are given the inspector.
            ViewInspector inspector = new ViewInspector(orientation);
            ComponentCallbacks componentCallbacks = new ComponentCallbacks(orientation);
            componentCallbacks.setViewInspector(inspector);

            ((Application) context).registerActivityLifecycleCallbacks(inspector);
            context.registerComponentCallbacks(componentCallbacks);
            callbacksRegistered = false;
            Logger.debug("UIVerifySDK", "registerActivityLifecycleCallbacks in main process,packageName:" + packageName + ",currentProcessName:" + currentProcessName);
         }
      } catch (Throwable e) {
         Logger.severe("UIVerifySDK", "registerActivityLifecycleCallbacks failed:" + e);
         callbacksRegistered = true;
      }

   }

   @Override
   protected void setAuthEnabled(boolean enable) {
      ListenerRegistry.setEnabled(enable);
   }

   @Override
   protected boolean isCallbackRegistered() {
      // Reports the inspector's shared login-active flag, not whether this manager registered
      // anything.
      return ViewInspector.loginActive.get();
   }
}
