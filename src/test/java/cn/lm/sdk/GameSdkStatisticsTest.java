package cn.lm.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.applog.AppLog;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.util.ResourceUtil;
import fusion.lm.communal.bean.ServerLoginResult;
import fusion.lm.communal.primary.listenercallbacks.IverifyListener;
import fusion.lm.communal.primary.listenercallbacks.dialogListener;
import fusion.lm.communal.primary.listenercallbacks.loginStateListener;
import fusion.lm.means.module.ModuleFactory;
import stub.PlatformServer;

/** The statistics events as GameSdk, the app's channel module, sends them. */
@RunWith(RobolectricTestRunner.class)
public class GameSdkStatisticsTest {

    @Test
    public void gameSdkReportsLaunchResumePauseRegisterAndExit() throws Exception {
        assertTrue(AppLog.EVENTS.contains("init appId=100001 channel=demostudio"));
        Sandbox.reset();
        PlatformServer server = PlatformServer.get();
        AccountCoreTest.account(server, "900301");
        Session saved = new Session();
        saved.userName = "u900301";
        saved.password = "secret1";
        UserDataBase.getInstance(RuntimeEnvironment.getApplication()).update(saved);
        Activity game = Sandbox.initialisedActivity();
        GameSdk sdk = (GameSdk) ModuleFactory.getInstance().getChannelModule(RuntimeEnvironment.getApplication());

        AppLog.EVENTS.clear();
        sdk.onResume(game);
        sdk.onPause(game);
        assertEquals("[resume, pause]", AppLog.EVENTS.toString());

        List<IverifyListener> verify = new CopyOnWriteArrayList<>();
        sdk.loginChannel(game, new loginStateListener() {
            @Override public void onLoginSuc(Map<String, String> map, IverifyListener verifyListener) { verify.add(verifyListener); }
            @Override public void onLoginFailed(String msg) { }
            @Override public void onLogout(boolean b) { }
        });
        Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Sandbox.await(() -> verify.size() == 1);
        verify.get(0).onVerifySuccess(new Gson().fromJson("{\"ext\":{\"type\":\"registerAndLogin\"}}", ServerLoginResult.class));
        assertEquals("register method=zhanghao success=true", AppLog.EVENTS.get(2));

        List<String> exit = new CopyOnWriteArrayList<>();
        sdk.exitChannel(game, new dialogListener() {
            @Override public void clickConfirm() { exit.add("confirm"); }
            @Override public void clickCancel() { exit.add("cancel"); }
            @Override public void onDismiss() { }
        });
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(game, "lmsdk_tips_confirm")).performClick();
        assertEquals("[confirm]", exit.toString());
    }
}
