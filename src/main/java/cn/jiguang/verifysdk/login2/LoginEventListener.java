/*
 * Receives taps on the app's own views placed on the login page.
 */
package cn.jiguang.verifysdk.login2;

import cn.jiguang.verifysdk.customview.CustomViewEvent;

public interface LoginEventListener {
   void onCustomViewClick(CustomViewEvent event);
}
