/*
 * Shared helpers for the SDK tests. reset clears the account SDK's static singletons, timers and
 * login flags by reflection, then resetVerify does the same for the verify SDK, so each test
 * starts from default state. await polls a condition while draining the main looper.
 * initialisedActivity builds a game activity and blocks until SDK init reports success. Tests call
 * reset first, then initialisedActivity where they need an initialised SDK.
 */
package cn.lm.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import cn.jiguang.verifysdk.auth.VerifyManager;
import cn.jiguang.verifysdk.core.SdkInitializer;
import cn.jiguang.verifysdk.impl.DefaultVerifyImpl;
import cn.jiguang.verifysdk.login.LoginManager;
import cn.jiguang.verifysdk.login2.CmAuthHelper;
import cn.jiguang.verifysdk.login2.CtAuthHelper;
import cn.jiguang.verifysdk.login2.CuAuthHelper;
import cn.jiguang.verifysdk.login2.ViewInspector;
import cn.jiguang.verifysdk.smssupport.SmsRecordManager;
import cn.jiguang.verifysdk.t.SmsCodeManager;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.entry.LongMaoinitInfo;
import stub.PlatformServer;

/** Test helpers: a fresh SDK state per test, waiting on the main looper, an initialised SDK. */
public class Sandbox {

    /** Forgets what an earlier test left in the SDK's process-wide state. */
    public static void reset() throws Exception {
        set(UserDataBase.class, "instance", null);
        set(ApiClient.class, "appClient", null);
        set(fusion.lm.communal.update.DownLoadService.class, "downLoadManager", null);
        // Each timer is cancelled before its field is nulled, so a timer started by an earlier
        // test stops instead of firing into the next one.
        for (String timer : new String[]{"redDotTimer", "loggerTimer"}) {
            Field f = CallbackResultService.class.getDeclaredField(timer);
            f.setAccessible(true);
            if (f.get(null) != null) ((java.util.Timer) f.get(null)).cancel();
            f.set(null, null);
        }
        CallbackResultService.mSession = null;
        CallbackResultService.initResult = null;
        CallbackResultService.isInit = false;
        CallbackResultService.isLogin = false;
        CallbackResultService.loginCallBack = null;
        CallbackResultService.isAutoPhoneLogin = false;
        resetVerify();
    }

    /** Forgets the one-click login SDK's state: its helpers, init, running logins and SMS times. */
    static void resetVerify() throws Exception {
        // Nulling each helper's instance field makes its next use create a fresh instance.
        for (Class<?> helper : new Class<?>[]{CtAuthHelper.class, CuAuthHelper.class, CmAuthHelper.class, SmsCodeManager.class}) {
            set(helper, "instance", null);
        }
        set(SdkInitializer.class, "initialized", false);
        set(SdkInitializer.class, "sdkImpl", new DefaultVerifyImpl());
        // Marks the verify SDK as not initialised and gives it a new default implementation, so
        // the next init is not skipped.
        SdkInitializer.testParams = null;
        set(VerifyManager.class, "callbacksRegistered", true);
        // Clears the flags that mark a login page or a pre-login as running; getInstance may
        // return null, and then there is nothing to clear.
        ViewInspector.loginActive.set(false);
        LoginManager manager = LoginManager.getInstance();
        if (manager != null) {
            manager.loginAuthRunning.set(false);
            manager.preLoginRunning.set(false);
        }
        // The SMS send-time map is cleared in place through the SmsRecordManager instance, not
        // replaced.
        Field times = SmsRecordManager.class.getDeclaredField("sendTimes");
        times.setAccessible(true);
        ((java.util.Map<?, ?>) times.get(SmsRecordManager.getInstance())).clear();
    }

    /**
     * Works on static fields only, because the target passed to Field.set is null.
     * getDeclaredField only finds fields declared on c itself, not inherited ones, and throws
     * NoSuchFieldException when the name is absent.
     */
    static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Runs up to 600 rounds of a 25 ms sleep plus a main-looper drain, about 15 seconds in all;
     * draining is what lets callbacks posted to the main looper run. The condition is checked once
     * more at the end, and the test fails with "condition not reached".
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** A game activity with the account SDK initialised against the stand-in. */
    public static Activity initialisedActivity() throws Exception {
        // Obtains the server instance before SDK init uses it.
        PlatformServer.get();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LongMaoinitInfo info = new LongMaoinitInfo();
        info.setFromId("1");
        info.setGameId("7");
        // Starts at -1, so a zero can only come from the init callback; any other code makes await
        // fail once its time runs out.
        final int[] code = {-1};
        SdkCenterManger.getInstance().init(activity, info, (c, msg) -> code[0] = c);
        await(() -> code[0] == 0);
        return activity;
    }
}
