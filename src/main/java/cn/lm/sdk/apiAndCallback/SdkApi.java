/*
 * Declares the account SDK's calls: init with the game's settings and a result listener, the
 * login, re-login and payment screens, release, a debug switch, and showing, hiding or creating
 * the float view.
 */
package cn.lm.sdk.apiAndCallback;

import android.app.Activity;
import android.content.Context;

import cn.lm.sdk.entry.LongMaoinitInfo;
import cn.lm.sdk.entry.PayInfo;

/**
 * The account SDK's calls, as SdkCenterManger hands them on.
 */
public interface SdkApi {

    void init(Activity context, LongMaoinitInfo initInfo, InitCallback initCallBack);

    void showloginView(Activity activity, LoginCallback loginCallBack);

    void showReLogionView(Activity activity, LoginCallback loginCallBack);

    void DoRelease(Context context);

    void showChargeView(Activity activity, PayInfo info, ChargeCallback chargeCallBack);

    void setDebuggable(boolean isDebug);

    void controlFlowView(Activity activity, boolean isShow);

    /**
     * The int array is passed on as given; nothing shown here reads its entries.
     */
    void createFloatView(int[] parames);
}
