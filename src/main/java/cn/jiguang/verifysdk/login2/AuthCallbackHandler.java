package cn.jiguang.verifysdk.login2;

import cn.jiguang.verifysdk.AuthListener;
import cn.jiguang.verifysdk.core.LoginResultCallback;
import cn.jiguang.verifysdk.core.ResultCallback;

/**
 * A carrier helper as the login page sees it: the page starts, registers itself, asks for the
 * login token when its button is clicked, ends with a code when it closes without one, and is told
 * by requestNumber to close.
 */
public interface AuthCallbackHandler {
   /**
    * Implemented by CtAuthHelper, CuAuthHelper and UiTestAuthHelper, which AuthFactory picks by
    * carrier name.
    */
   void onStart();

   void onError(int code);

   void setCallback(AuthListener callback);

   void requestTestToken(LoginResultCallback callback);

   void requestNumber(boolean init, ResultCallback<String> callback);

   void onPause();

   void clearCallback();

   void finishVerify();

   void release();
}
