/*
 * Keeps the most recently created page in a static field for getCurrent. A page clears that field
 * on destroy only if no newer page has replaced it, so closing an old page never wipes a newer
 * one.
 */
package cn.jiguang.verifysdk.activity;

import android.app.Activity;
import android.os.Bundle;

/** Base of the login page; knows the page that is open. */
public class CycleActivity extends Activity {
    private static CycleActivity current;

    public static CycleActivity getCurrent() {
        return current;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
    }

    @Override
    protected void onDestroy() {
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }
}
