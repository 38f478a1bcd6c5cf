/*
 * Called with the login page as context and the clicked extra view.
 */
package cn.jiguang.verifysdk.core;

import android.content.Context;
import android.view.View;

public interface CustomViewHandler {
    void onClick(Context context, View view);
}
