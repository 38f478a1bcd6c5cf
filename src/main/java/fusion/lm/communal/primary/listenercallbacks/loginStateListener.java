package fusion.lm.communal.primary.listenercallbacks;

import java.util.Map;

/**
 * 登录状态监听回调
 */
public interface loginStateListener {

    /**
     * 在登陆成功后会回调此方法
     */
    void onLoginSuc(Map<String, String> map, IverifyListener verifyListener);

    /**
     * 在登陆失败后会回调此方法
     */
    void onLoginFailed(String msg);

    /**
     * 用户在切换账户或者退出登录后，会回调此方法
     */
    void onLogout(boolean b);
}
