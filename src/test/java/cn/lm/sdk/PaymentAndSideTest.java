/*
 * Drives the account SDK's charge flow and its floating-ball user centre under Robolectric,
 * against the PlatformServer whose accounts and orders the tests seed. Each test starts from
 * Sandbox.reset and an initialised game activity, logs a player in through login, then calls
 * SdkCenterManger and follows the activities and dialogs it opens through shadows. Intents queued
 * on the game's shadow are built into PaymentActivity or ActicitySide instances, and their WebView
 * JavaScript bridges are called by reflection. Callback outcomes are collected as strings in
 * results and checked after Sandbox.await has let the main looper run.
 */
package cn.lm.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.lm.sdk.entry.PayInfo;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.ui.ActicitySide;
import cn.lm.sdk.util.ResourceUtil;
import stub.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentAndSideTest {

    /**
     * Shared server instance; tests write account fields and orders into its maps before they
     * trigger SDK calls.
     */
    PlatformServer server;
    Activity game;
    /**
     * Thread-safe list, so callbacks arriving on other threads and the test thread polling its
     * size in Sandbox.await can share it.
     */
    final List<String> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Reset must come before initialisedActivity; otherwise singletons and login flags left by
        // an earlier test would carry into this SDK init.
        Sandbox.reset();
        game = Sandbox.initialisedActivity();
        server = PlatformServer.get();
    }

    /**
     * Creates the account through AccountCoreTest.account, then edits the server-side record,
     * which is keyed by "u" plus the id (id 900201 gives key u900201), setting the real-name flag
     * (1 or 0) and the age. It also sets the SDK's static session and login flag, so later SDK
     * calls see a logged-in player without going through the login UI.
     */
    static Session login(PlatformServer server, String id, boolean realNamed, int age) {
        Session session = AccountCoreTest.account(server, id);
        server.accounts.get("u" + id).put("real_name_status", realNamed ? 1 : 0);
        server.accounts.get("u" + id).put("age", age);
        CallbackResultService.mSession = session;
        CallbackResultService.isLogin = true;
        return session;
    }

    /**
     * The callback info is "cp-" plus the order id, so a successful payment can be recognised in
     * the callback message (o-2 gives cp-o-2); the pay URL also carries the order id and is the
     * page the payment activity loads.
     */
    PayInfo order(String id, int amount, String orderId) {
        PayInfo info = new PayInfo();
        info.setUid(id);
        info.setAmount(amount);
        info.setOrder_id(orderId);
        info.setCallbackInfo("cp-" + orderId);
        info.setPayUrl("http://h5-api.example/pay?order=" + orderId);
        info.setPayOrderQuery("http://test.pf-api.gamevendor.example/?ct=order&ac=check_h5");
        return info;
    }

    /** Runs the charge check and returns the payment page it opens. */
    ActivityController<PaymentActivity> charge(PayInfo info) throws InterruptedException {
        // Each outcome is stored as code, a space, then the message, such as "0 ..." or "1 ...";
        // the tests match on that prefix.
        SdkCenterManger.getInstance().showChargeView(game, info, (code, msg) -> results.add(code + " " + msg));
        // Peeking does not consume the intent, so the poll can repeat; getNextStartedActivity on
        // the next line then takes it off the queue, so the next charge call only sees its own
        // intent.
        Sandbox.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(PaymentActivity.class, shadowOf(game).getNextStartedActivity()).setup();
    }

    @Test
    public void chargeCheckOpensThePaymentPageAndReportsTheOrder() throws Exception {
        login(server, "900201", true, 30);
        ActivityController<PaymentActivity> page = charge(order("900201", 6, "o-1"));
        WebView web = page.get().findViewById(ResourceUtil.getId(page.get(), "fusion_webview"));
        assertEquals("http://h5-api.example/pay?order=o-1", shadowOf(web).getLastLoadedUrl());
        // The payment page exposes a bridge named webView; payClick is called by reflection
        // because the bridge is only reachable here as an Object.
        Object js = shadowOf(web).getJavascriptInterface("webView");
        js.getClass().getMethod("payClick").invoke(js);
        // The page is closed after payClick, and the main looper's clock is then advanced six
        // seconds so delayed work posted there can run before the callback is awaited.
        page.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Sandbox.await(() -> results.size() == 1);
        // No order o-1 was seeded in server.orders, and the callback reports code 1 with the
        // failure text.
        assertTrue(results.get(0), results.get(0).startsWith("1 ") && results.get(0).contains("支付失败"));

        // Seeds o-2 with status 1 and amount 6, matching the PayInfo amount; with this record the
        // same flow reports code 0 and the CP callback info cp-o-2.
        server.orders.put("o-2", Map.of("status", 1, "amount", "6", "type", 12, "equal_date", "1", "money", "6"));
        page = charge(order("900201", 6, "o-2"));
        js = shadowOf((WebView) page.get().findViewById(ResourceUtil.getId(page.get(), "fusion_webview"))).getJavascriptInterface("webView");
        js.getClass().getMethod("payClick").invoke(js);
        page.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Sandbox.await(() -> results.size() == 2);
        assertTrue(results.get(1), results.get(1).startsWith("0 ") && results.get(1).contains("cp-o-2"));

        // Closing a page without payClick reports failure at once: the third result is read with
        // no wait and must be exactly code 1 plus the failure text.
        page = charge(order("900201", 6, "o-3"));
        page.pause().stop().destroy();
        assertEquals("1 支付失败", results.get(2));
    }

    @Test
    public void chargeCheckBranchesOnRealNameAndAge() throws Exception {
        // An unverified player (real-name flag 0, age 0) first gets a dialog; clicking its left
        // button then opens PaymentActivity.
        login(server, "900202", false, 0);
        SdkCenterManger.getInstance().showChargeView(game, order("900202", 6, "o-4"), (code, msg) -> results.add(code + msg));
        Sandbox.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(game, "lmsdk_hint_left")).performClick();
        Sandbox.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(PaymentActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        // Clears the recorded dialogs, so getLatestDialog below can only return the dialog shown
        // for the second order.
        ShadowDialog.reset();
        // A verified 15-year-old ordering amount 100 gets a dialog titled 未成年限额, and no payment
        // page is started.
        login(server, "900203", true, 15);
        SdkCenterManger.getInstance().showChargeView(game, order("900203", 100, "o-5"), (code, msg) -> results.add(code + msg));
        Sandbox.await(() -> ShadowDialog.getLatestDialog() != null);
        View content = ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(game, "lmsdk_hint_title"));
        assertEquals("未成年限额", ((android.widget.TextView) content).getText().toString());
        assertEquals(null, shadowOf(game).peekNextStartedActivity());
    }

    @Test
    public void payLinksGoToTheirApps() throws Exception {
        login(server, "900204", true, 30);
        PaymentActivity page = charge(order("900204", 6, "o-6")).get();
        // parseScheme accepts a non-http scheme, and also an https link whose path holds
        // platformapi/startapp in either startApp or startapp case; it rejects a plain https pay
        // link.
        assertTrue(page.parseScheme("alipays://platformapi/startApp?x=1"));
        assertTrue(page.parseScheme("https://m.example/platformapi/startapp"));
        assertFalse(page.parseScheme("https://m.example/pay"));
        WebView web = page.findViewById(ResourceUtil.getId(page, "fusion_webview"));
        // For a weixin link the WebViewClient returns true and starts an activity whose data is
        // the full link; an https link returns false and is left to the WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(page).getNextStartedActivity().getDataString());
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.example/pay"));
    }

    @Test
    public void floatingBallOpensTheUserCentreAndItsBridge() throws Exception {
        login(server, "900205", true, 30);
        List<String> realName = new CopyOnWriteArrayList<>();
        // The common callback collects the real-name updates that come from the user-centre
        // bridge.
        SdkCenterManger.getInstance().setCommonSdkCallBack(realName::add);
        // Showing the floating view adds it to the decor view, and the ball is taken to be the
        // decor's last child.
        SdkCenterManger.getInstance().controlFlowView(game, true);
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        View ball = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(View.VISIBLE, ball.getVisibility());
        ball.performClick();
        // Clicking the ball starts ActicitySide; that intent is reused below to build the
        // activity.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(ActicitySide.class.getName(), intent.getComponent().getClassName());

        ActicitySide side = Robolectric.buildActivity(ActicitySide.class, intent).setup().get();
        View menu = side.findViewById(ResourceUtil.getId(side, "menu_frame"));
        // menu_frame becomes visible asynchronously, so the test waits for it before reaching into
        // the WebView.
        Sandbox.await(() -> menu.getVisibility() == View.VISIBLE);
        WebView web = side.findViewById(ResourceUtil.getId(side, "pb_account_webview"));
        // The user-centre WebView exposes a bridge named GAMESDK; getUserInfo returns a JSON
        // string that must carry user_id 900205 as a string and no password field.
        Object js = shadowOf(web).getJavascriptInterface("GAMESDK");
        String user = (String) js.getClass().getMethod("getUserInfo").invoke(js);
        assertTrue(user, user.contains("\"user_id\":\"900205\""));
        assertFalse(user, user.contains("password"));
        // Real-name status 1 with age 20 fires the common callback exactly once.
        js.getClass().getMethod("updaterealName", String.class).invoke(js, "{\"real_name_status\":1,\"age\":20}");
        assertEquals(1, realName.size());
        // UpdateMobile writes the number into the static session, not only into the page.
        js.getClass().getMethod("UpdateMobile", String.class).invoke(js, "13900000000");
        assertEquals("13900000000", CallbackResultService.mSession.mobile);

        // showloginView shows a confirm dialog once the looper runs. Its right button logs out:
        // the side page finishes, a cn.lm.change.user broadcast is sent and the static login flag
        // is cleared.
        Method logout = js.getClass().getMethod("showloginView");
        logout.invoke(js);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(side, "lmsdk_hint_right")).performClick();
        assertTrue(side.isFinishing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "cn.lm.change.user".equals(i.getAction())));
        assertFalse(CallbackResultService.isLogin);
    }

    @Test
    public void backClosesTheUserCentre() throws Exception {
        login(server, "900206", true, 30);
        // Built without an intent, and it still shows its menu; a back press then finishes it.
        ActicitySide side = Robolectric.buildActivity(ActicitySide.class).setup().get();
        View menu = side.findViewById(ResourceUtil.getId(side, "menu_frame"));
        Sandbox.await(() -> menu.getVisibility() == View.VISIBLE);
        side.onBackPressed();
        assertTrue(side.isFinishing());
    }
}
