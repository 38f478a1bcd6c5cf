/*
 * Declares the application lifecycle events a channel module can receive; FusionPlatformLifecycle
 * keeps the module that implements it and passes these events on.
 */
package fusion.lm.means.callback;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Application lifecycle events forwarded to the channel module.
 */
public interface Appication {

	void onAttachBaseContext(Application application, Context base);

	void onCreate(Application application);

	void onConfigurationChanged(Application application, Configuration newConfig);

	void onTerminate(Application application);
}
