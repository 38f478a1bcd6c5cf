/*
 * Drives GameSdk, the channel module that ModuleFactory returns, as a game would, and checks the
 * events it hands to AppLog. The first test covers the recorded init event and the exit dialog.
 * The second runs a full init, login and web payment, then reads the purchase event back from
 * AppLog.EVENTS.
 */
package cn.lm.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.bytedance.applog.AppLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.lm.sdk.util.ResourceUtil;
import fusion.lm.communal.bean.BaseOrderId;
import fusion.lm.communal.primary.listenercallbacks.dialogListener;
import fusion.lm.communal.primary.listenercallbacks.IverifyListener;
import fusion.lm.communal.primary.listenercallbacks.initListener;
import fusion.lm.communal.primary.listenercallbacks.loginStateListener;
import fusion.lm.communal.primary.listenercallbacks.payListener;
import fusion.lm.communal.urlRequest.PolymerUrls;
import fusion.lm.communal.utils.various.GsonUtil;
import fusion.lm.means.module.ModuleFactory;
import fusion.lm.means.proxy.FusionPayParams;
import stub.PlatformServer;

/** The launch and purchase events as the game sends them through GameSdk, the channel module, and its exit. */
@RunWith(RobolectricTestRunner.class)
public class GameSdkStatisticsTest {

    @Test
    public void gameSdkReportsLaunchAndAsksBeforeExit() throws Exception {
        // Checked before Sandbox.reset, from events recorded while the SDK was loaded.
        assertTrue(AppLog.EVENTS.contains("init appId=100001 channel=demostudio"));
        Sandbox.reset();
        Activity game = Sandbox.initialisedActivity();
        GameSdk sdk = (GameSdk) ModuleFactory.getInstance().getChannelModule(RuntimeEnvironment.getApplication());

        List<String> exit = new CopyOnWriteArrayList<>();
        // Confirming in the exit dialog must call clickConfirm and nothing else, so the list holds
        // exactly one entry.
        sdk.exitChannel(game, new dialogListener() {
            @Override public void clickConfirm() { exit.add("confirm"); }
            @Override public void clickCancel() { exit.add("cancel"); }
            @Override public void onDismiss() { }
        });
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(game, "lmsdk_tips_confirm")).performClick();
        assertEquals("[confirm]", exit.toString());
    }

    @Test
    public void gameSdkPaymentReportsItsPurchaseInYuan() throws Exception {
        Sandbox.reset();
        PlatformServer server = PlatformServer.get();
        // Points the polymer URLs at the stub host for this test only; the finally block restores
        // an empty map, so later tests see no URL.
        PolymerUrls.getInstance().init("{\"rha\":\"http://test.pf-api.gamevendor.example/\"}");
        try {
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            GameSdk sdk = (GameSdk) ModuleFactory.getInstance().getChannelModule(RuntimeEnvironment.getApplication());
            List<String> heard = new CopyOnWriteArrayList<>();
            sdk.initChannel(game, new initListener() {
                @Override public void initSuc(Map<String, String> params) { heard.add("init"); }
                @Override public void initFailed(String reason) { heard.add("initFailed"); }
            });
            Sandbox.await(() -> heard.contains("init"));
            PaymentAndSideTest.login(server, "900301", true, 30);
            sdk.loginChannel(game, new loginStateListener() {
                @Override public void onLoginSuc(Map<String, String> map, IverifyListener verifyListener) { heard.add("login"); }
                @Override public void onLoginFailed(String msg) { }
                @Override public void onLogout(boolean b) { }
            });
            // loginChannel must start LoginActivity. The test then answers as that screen would,
            // rather than driving it.
            assertEquals(LoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
            // What the login screen answers once the player has logged in.
            CallbackResultService.loginCallBack.callback(0, "900301", "1", "sign", "", 30, 1, 0);
            // Order s-1 is put on the stub with the values the payment flow reads back; its id
            // matches the platform order attached below.
            server.orders.put("s-1", Map.of("status", 1, "amount", "6", "type", 12, "equal_date", "1", "money", "6"));

            FusionPayParams params = new FusionPayParams();
            params.setOrderId("cp-ord-s1");
            params.setTotalPrice(6);
            params.setBuyNum(1);
            params.setProductId("gem");
            params.setProductName("60 gems");
            params.setProductDesc("gems");
            // The platform order is built from JSON, so its order_id is s-1, the key of the stub
            // order.
            params.setNafOrder(GsonUtil.GsonToBean("{\"order_id\":\"s-1\"}", BaseOrderId.class));
            sdk.payChannel(game, params, new payListener() {
                @Override public void onPaySuc(String msg) { heard.add("paid"); }
                @Override public void onPayFail(String msg) { heard.add("payFail"); }
            });
            Sandbox.await(() -> shadowOf(game).peekNextStartedActivity() != null);
            // Builds the started PaymentActivity from the recorded intent and calls its JavaScript
            // bridge named webView by reflection, as the page's pay button would. It then closes
            // the page and advances the main looper six seconds so delayed work runs.
            ActivityController<PaymentActivity> page = Robolectric.buildActivity(PaymentActivity.class, shadowOf(game).getNextStartedActivity()).setup();
            Object js = shadowOf((WebView) page.get().findViewById(ResourceUtil.getId(page.get(), "fusion_webview"))).getJavascriptInterface("webView");
            js.getClass().getMethod("payClick").invoke(js);
            page.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            Sandbox.await(() -> heard.contains("paid") && AppLog.EVENTS.stream().anyMatch(e -> e.contains("id=gem num=1")));
            String purchase = AppLog.EVENTS.stream().filter(e -> e.contains("id=gem num=1")).findFirst().get();
            // The purchase event must carry the product name, id and count set above, paid by
            // alipay in CNY.
            assertTrue(purchase, purchase.startsWith("purchase type=gems name=60 gems id=gem num=1 channel=alipay currency=CNY"));
        } finally {
            PolymerUrls.getInstance().init("{}");
        }
    }
}
