/*
 * One-method callback that receives an orientation value.
 */
package cn.jiguang.verifysdk.data;

public interface AuthViewListener {
    void onOrientationChanged(int orientation);
}
