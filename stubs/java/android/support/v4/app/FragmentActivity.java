// Stand-in for the support library's FragmentActivity: the platform Activity, with its fragment
// manager seen through the support FragmentManager.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    /**
     * Returns a new wrapper on each call, where the support library returns one manager.
     */
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
