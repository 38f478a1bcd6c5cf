/*
 * Tests one-click phone login through the verify SDK, both directly through JGMannage and
 * VerifyFacade and through the account SDK's login view. Each test resets SDK state, enables the
 * telephony feature and sets a ready SIM with a fixed line number, then starts init or login and
 * waits for the results. The listener field stores each result as "code operator" in results and
 * each event in events. page() picks out the CtLoginActivity intent the SDK starts, so the test
 * can drive its checkbox and buttons. Records kept in PlatformServer's verify part confirm what
 * the SDK sent.
 */
package cn.lm.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.jiguang.verifysdk.CtLoginActivity;
import cn.jiguang.verifysdk.auth.VerifyFacade;
import cn.lm.sdk.apiAndCallback.LoginCallback;
import com.module.jpush.sdk.JGMannage;
import com.module.jpush.sdk.JGVerifyListener;
import stub.PlatformServer;

/** One-click phone login: the verify SDK against the carrier stand-ins and the verify servers' stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    /**
     * Must equal the appkey the SDK sends; the tests compare it with the server's apps map and
     * with the last SMS request.
     */
    static final String APP_KEY = "4f587eadd70ba0c54a35e04b";
    final List<String> results = new CopyOnWriteArrayList<>();
    /**
     * onEvent stores only the code, and onClicked stores "other" plus the checkbox state, for
     * example "other true".
     */
    final List<String> events = new CopyOnWriteArrayList<>();
    final JGVerifyListener listener = new JGVerifyListener() {
        // The operator may be empty, which gives entries such as "7000 " with a trailing space.
        @Override public void onResult(int code, String content, String operator) { results.add(code + " " + operator); }
        @Override public void onEvent(int code, String event) { events.add(code + ""); }
        @Override public void onClicked(boolean isChecked) { events.add("other " + isChecked); }
    };
    PlatformServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        Sandbox.reset();
        server = PlatformServer.get();
        app = RuntimeEnvironment.getApplication();
        // Telephony is reported as present by default;
        // withoutTelephonyEveryRequestAnswersNotInitialised switches it off to get a different
        // init result.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        // 46011 is the default SIM operator for each test; carrierIsChosenBySim overrides it.
        sim("46011");
    }

    /**
     * Each call replaces the operator code, forces the SIM into the ready state and sets line
     * number 13812345678, which the login page shows masked as 138****5678.
     */
    void sim(String operator) {
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimOperator(operator);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setLine1Number("13812345678");
    }

    /** The login page that the SDK started. */
    ActivityController<CtLoginActivity> page() throws InterruptedException {
        // A one-element array lets the lambda record the match. Each poll takes one intent off the
        // application's started queue, so intents for other activities are dropped until a
        // CtLoginActivity intent appears.
        Intent[] started = new Intent[1];
        Sandbox.await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && CtLoginActivity.class.getName().equals(next.getComponent().getClassName())) started[0] = next;
            return started[0] != null;
        });
        return Robolectric.buildActivity(CtLoginActivity.class, started[0]).setup();
    }

    /**
     * Resolves the view id by name in the page's own package; an id that is not found gives a null
     * view and a NullPointerException, and a view that is not a TextView gives a
     * ClassCastException.
     */
    String shown(Activity page, String id) {
        return ((TextView) page.findViewById(page.getResources().getIdentifier(id, "id", page.getPackageName()))).getText().toString();
    }

    /**
     * Waits for the single result that init reports; callers then assert its code, for example
     * 7000 with the default SIM.
     */
    void initAndPreLogin() throws InterruptedException {
        JGMannage.getInstance().init(app, listener);
        Sandbox.await(() -> results.size() == 1);
    }

    @Test
    public void accountSdkLogsInWithTheLoginPagesToken() throws Exception {
        List<String> logins = new CopyOnWriteArrayList<>();
        // Only the code and the user id are recorded; the other arguments are ignored.
        LoginCallback callback = (code, userId, timer, sign, msg, age, isAdult, isVisitors) -> logins.add(code + " " + userId);
        Activity game = Sandbox.initialisedActivity();
        // Automatic phone login is switched on in the background after init; once it is on, the
        // server's apps map must hold APP_KEY.
        Sandbox.await(() -> CallbackResultService.isAutoPhoneLogin);
        assertTrue("config asked with the app key", server.verify.apps.containsKey(APP_KEY));

        SdkCenterManger.getInstance().showloginView(game, callback);
        // Building the LoginActivity from the game's started intent is what leads to the
        // CtLoginActivity that page() waits for.
        Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        ActivityController<CtLoginActivity> controller = page();
        CtLoginActivity page = controller.get();
        assertEquals("138****5678", shown(page, "verify_number"));
        assertEquals("中国电信提供认证服务", shown(page, "verify_slogan"));

        // Clicking view 1007 while the terms box is unchecked only shows a toast and the page
        // stays open. Once the box is checked, the same click logs in and finishes the page, and
        // the account SDK reports code 0 with the user id stored under phone number 13812345678.
        page.findViewById(1007).performClick();
        assertEquals("请先阅读并同意服务条款", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        ((CheckBox) page.findViewById(page.getResources().getIdentifier("verify_checkbox", "id", page.getPackageName()))).setChecked(true);
        page.findViewById(1007).performClick();
        Sandbox.await(() -> logins.size() == 1);
        assertEquals("0 " + server.accounts.get("13812345678").get("user_id"), logins.get(0));
        assertTrue(page.isFinishing());
        // The page is destroyed only after it has finished; the static session must be set by
        // then.
        controller.pause().stop().destroy();
        assertNotNull(CallbackResultService.mSession);
    }

    @Test
    public void pageClosesByItsOtherLoginLinkAndWhenDismissed() throws Exception {
        initAndPreLogin();
        // Init reports 7000 with an empty operator.
        assertEquals("7000 ", results.get(0));
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Agreement and policy URLs are passed here; later calls pass empty strings and still open
        // the page.
        JGMannage.getInstance().login(game, "http://h5-api.example/agreement.html", "http://h5-api.example/policy.html", listener);
        ActivityController<CtLoginActivity> controller = page();
        ((CheckBox) controller.get().findViewById(controller.get().getResources().getIdentifier("verify_checkbox", "id", app.getPackageName()))).setChecked(true);
        // The other-login link is the first child of the verify_custom container.
        TextView other = (TextView) ((android.view.ViewGroup) controller.get().findViewById(
                controller.get().getResources().getIdentifier("verify_custom", "id", app.getPackageName()))).getChildAt(0);
        assertEquals("其他方式登录", other.getText().toString());
        // The click reports onClicked with the checkbox state (true here) and closes the page;
        // after destroy, the listener gets 6002 CT and an event with code 1.
        other.performClick();
        assertTrue(events.contains("other true"));
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        Sandbox.await(() -> results.size() == 2);
        assertEquals("6002 CT", results.get(1));
        assertTrue(events.contains("1"));

        // Second path: the page is closed from outside through dismissLoginAuthActivity, which
        // takes effect once the main looper runs, and it also yields 6002 CT.
        JGMannage.getInstance().login(game, "", "", listener);
        controller = page();
        VerifyFacade.dismissLoginAuthActivity();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        Sandbox.await(() -> results.size() == 3);
        assertEquals("6002 CT", results.get(2));
    }

    @Test
    public void carrierIsChosenBySim() throws Exception {
        // With SIM 46001 the page's slogan changes, and a checked login reports 6000 CU.
        sim("46001");
        initAndPreLogin();
        assertEquals("7000 ", results.get(0));
        JGMannage.getInstance().login(Robolectric.buildActivity(Activity.class).setup().get(), "", "", listener);
        ActivityController<CtLoginActivity> controller = page();
        assertEquals("中国联通提供认证服务", shown(controller.get(), "verify_slogan"));
        ((CheckBox) controller.get().findViewById(controller.get().getResources().getIdentifier("verify_checkbox", "id", app.getPackageName()))).setChecked(true);
        controller.get().findViewById(1007).performClick();
        Sandbox.await(() -> results.size() == 2);
        assertEquals("6000 CU", results.get(1));

        // resetVerify clears the verify SDK's singletons and init flag so that init runs again for
        // the new SIM; results is cleared so that indices start at 0 again.
        Sandbox.resetVerify();
        results.clear();
        // With SIM 46000, login reports 6000 CM without starting any page, so page() is not used.
        sim("46000");
        initAndPreLogin();
        assertEquals("7000 ", results.get(0));
        JGMannage.getInstance().login(Robolectric.buildActivity(Activity.class).setup().get(), "", "", listener);
        Sandbox.await(() -> results.size() == 2);
        assertEquals("China Mobile's stand-in answers without a page", "6000 CM", results.get(1));

        Sandbox.resetVerify();
        results.clear();
        // With SIM 31026, init itself reports 2016 instead of 7000.
        sim("31026");
        initAndPreLogin();
        assertEquals("2016 ", results.get(0));
    }

    @Test
    public void numberCheckTokenNamesTheSimsNumber() throws Exception {
        initAndPreLogin();
        List<String> tokens = new CopyOnWriteArrayList<>();
        // Asks for a number-check token with timeout 5000; the result text is the code, a space,
        // then the token.
        VerifyFacade.getToken(app, 5000, (code, token) -> tokens.add(code + " " + token));
        Sandbox.await(() -> tokens.size() == 1);
        assertTrue(tokens.get(0), tokens.get(0).startsWith("2000 "));
        // substring(5) drops the five characters "2000 " and leaves the token, which the server
        // maps back to 13812345678.
        assertEquals("13812345678", server.verify.numberOf(tokens.get(0).substring(5)));
    }

    @Test
    public void withoutTelephonyEveryRequestAnswersNotInitialised() throws Exception {
        // Switching telephony off after setUp makes init report 2002.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        initAndPreLogin();
        assertEquals("2002 ", results.get(0));
        JGMannage.getInstance().login(Robolectric.buildActivity(Activity.class).setup().get(), "", "", listener);
        // This is read with no wait, so login must call the listener with 2002 before it returns.
        assertEquals("2002 ", results.get(1));
    }

    @Test
    public void smsCodeRequestsAreSignedAndSpaced() throws Exception {
        List<String> codes = new CopyOnWriteArrayList<>();
        // Sets the package's signature array before any SMS code is requested.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0a1b2c3d")};
        // The first request for the number gets 3000, and the server's last recorded SMS request
        // carries APP_KEY as its appkey.
        VerifyFacade.getSmsCode(app, "13812345678", "1", "2", (code, content) -> codes.add(code + " " + content));
        Sandbox.await(() -> codes.size() == 1);
        assertTrue(codes.get(0), codes.get(0).startsWith("3000 "));
        assertEquals(APP_KEY, server.verify.smsRequests.get(server.verify.smsRequests.size() - 1).get("appkey"));

        // Repeating the request for the same number straight away gives 3003, and the seven-digit
        // number 1381234 gives 3002; each result is awaited because it arrives asynchronously.
        VerifyFacade.getSmsCode(app, "13812345678", "1", "2", (code, content) -> codes.add(code + " " + content));
        Sandbox.await(() -> codes.size() == 2);
        assertTrue(codes.get(1), codes.get(1).startsWith("3003 "));
        VerifyFacade.getSmsCode(app, "1381234", "1", "2", (code, content) -> codes.add(code + " " + content));
        Sandbox.await(() -> codes.size() == 3);
        assertTrue(codes.get(2), codes.get(2).startsWith("3002 "));

        // After the JPUSH_APPKEY meta-data entry is removed, a request for a new number gives
        // 3004, with the server's 4001 message appended after a colon.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.remove("JPUSH_APPKEY");
        VerifyFacade.getSmsCode(app, "13900000000", "1", "2", (code, content) -> codes.add(code + " " + content));
        Sandbox.await(() -> codes.size() == 4);
        assertEquals("3004 4001:bad authorization", codes.get(3));
    }
}
