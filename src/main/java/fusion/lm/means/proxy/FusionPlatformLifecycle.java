/*
 * Keeps one shared instance. When the application is created, it asks ModuleFactory for the
 * channel module and registers that module for activity events, application events or both,
 * depending on which callback interfaces the module implements. Later application events go to the
 * stored module, while activity events go through the inherited ActivityCallBacks list.
 */
package fusion.lm.means.proxy;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import fusion.lm.means.callback.ActivityCallBacks;
import fusion.lm.means.callback.ActivityCallback;
import fusion.lm.means.callback.Appication;
import fusion.lm.means.module.ModuleFactory;

/**
 * Hands the application and activity lifecycle on to the channel module, once ModuleFactory has
 * created it; events before that reach nobody.
 */
public class FusionPlatformLifecycle extends ActivityCallBacks {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and the private
     * constructor allows no second instance.
     */
    private static final FusionPlatformLifecycle instance = new FusionPlatformLifecycle();

    /**
     * Set only in onApplicationCreate. It is null until then, and stays null if the module does
     * not implement Appication.
     */
    private Appication appication;

    public static FusionPlatformLifecycle getInstance() {
        return instance;
    }

    private FusionPlatformLifecycle() {
    }

    public void onApplicationAttachBaseContext(Application application, Context base) {
        if (appication != null) {
            appication.onAttachBaseContext(application, base);
        }
    }

    public void onApplicationCreate(Application application) {
        // A module that implements both interfaces is added for activity events first, then stored
        // and told onCreate. A module that implements neither gets nothing from this class.
        Object module = ModuleFactory.getInstance().getChannelModule(application);
        if (module instanceof ActivityCallback) {
            addActivityCallBack((ActivityCallback) module);
        }
        if (module instanceof Appication) {
            appication = (Appication) module;
            appication.onCreate(application);
        }
    }

    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
        if (appication != null) {
            appication.onConfigurationChanged(application, newConfig);
        }
    }

    public void onTerminate(Application application) {
        if (appication != null) {
            appication.onTerminate(application);
        }
    }
}
