package cn.lm.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bytedance.applog.AppLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.lm.sdk.util.ResourceUtil;
import fusion.lm.communal.primary.listenercallbacks.dialogListener;
import fusion.lm.means.module.ModuleFactory;

/** The launch event as the app's start sends it through GameSdk, the channel module, and its exit. */
@RunWith(RobolectricTestRunner.class)
public class GameSdkStatisticsTest {

    @Test
    public void gameSdkReportsLaunchAndAsksBeforeExit() throws Exception {
        assertTrue(AppLog.EVENTS.contains("init appId=100001 channel=demostudio"));
        Sandbox.reset();
        Activity game = Sandbox.initialisedActivity();
        GameSdk sdk = (GameSdk) ModuleFactory.getInstance().getChannelModule(RuntimeEnvironment.getApplication());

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
