/*
 * Reports whether the user is real-name verified, and the user's age.
 */
package fusion.lm.communal.primary.listenercallbacks;

/**
 * 实名信息查询回调
 */
public interface RealNameCallback {

    void onGetRealNameResult(boolean isRealName, int age);
}
