/*
 * Declares the activity lifecycle and result events a module can receive. A channel module that
 * implements it is registered by FusionPlatformLifecycle when the application is created, and from
 * then on each event is passed on together with the activity it came from.
 */
package fusion.lm.means.callback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Activity lifecycle events forwarded from the game's activity.
 */
public interface ActivityCallback {

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	void onBackPressed(Activity activity);

	void onConfigurationChanged(Activity activity, Configuration newConfig);

	void onStart(Activity activity);

	void onPause(Activity activity);

	void onResume(Activity activity);

	void onNewIntent(Activity activity, Intent intent);

	void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

	void onStop(Activity activity);

	void onDestroy(Activity activity);

	void onRestart(Activity activity);

	void onWindowFocusChanged(Activity activity, boolean hasFocus);
}
