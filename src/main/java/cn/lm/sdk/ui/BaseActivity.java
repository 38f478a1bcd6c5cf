package cn.lm.sdk.ui;

import android.app.Activity;
import android.widget.Toast;

/**
 * Base of the SDK's own pages (payment, user centre).
 */
public class BaseActivity extends Activity {

    /**
     * Toast needs a looper, so call this from the main thread.
     */
    protected void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
