/*
 * Drives the SDK's login screen under Robolectric against the stub server. It opens LoginActivity
 * from the intent the game activity started, fills fields and clicks views by resource id, then
 * waits for the login callback or a toast. The tests cover account login, auto-login and
 * switching, account, quick and phone registration, phone-code login, real-name registration, and
 * the real-name and phone-binding steps the server can require after login.
 */
package cn.lm.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.lm.sdk.apiAndCallback.LoginCallback;
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.ui.fragment.AccountRealNameRegisterFragment;
import cn.lm.sdk.ui.fragment.PhoneRealNameRegisterFragment;
import cn.lm.sdk.ui.fragment.PhoneRegisterFragment;
import cn.lm.sdk.util.ResourceUtil;
import fusion.lm.communal.primary.listenercallbacks.IverifyListener;
import fusion.lm.communal.primary.listenercallbacks.loginStateListener;
import stub.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    final List<String> logins = new CopyOnWriteArrayList<>();
    /**
     * Each login is recorded as code, user id and adult flag, for example "0 900102 0". The list
     * is copy-on-write because callbacks may arrive off the test thread.
     */
    final LoginCallback callback = (code, userId, timer, sign, msg, age, isAdult, isVisitors) -> logins.add(code + " " + userId + " " + isAdult);
    PlatformServer server;
    LoginActivity screen;

    @Before
    public void setUp() throws Exception {
        Sandbox.reset();
        server = PlatformServer.get();
        // Both post-login steps are switched off by default, so a login reaches the callback
        // directly unless a test turns a step on; storage permissions are granted before any
        // screen opens.
        server.loginRealNameCfg = 0;
        server.bindPhoneCfg = 0;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    LoginActivity open(Activity game) {
        // Builds LoginActivity from the intent the game activity last started, then runs pending
        // main-thread work so the first page is shown.
        Intent intent = shadowOf(game).getNextStartedActivity();
        screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The login screen again, for a player who is not logged in. */
    LoginActivity reopen(Activity game) {
        CallbackResultService.mSession = null;
        SdkCenterManger.getInstance().showloginView(game, callback);
        return open(game);
    }

    View v(String id) {
        // Fails the test with the id in the message when the view is missing, so later casts and
        // clicks never see null.
        View view = screen.findViewById(ResourceUtil.getId(screen, id));
        assertNotNull(id + " not shown", view);
        return view;
    }

    void type(String id, String text) {
        ((EditText) v(id)).setText(text);
    }

    /** A click after the pages' one-second guard against double clicks. */
    void click(String id) throws InterruptedException {
        // Waiting 1100 ms keeps every click more than a second after the previous one.
        Thread.sleep(1100);
        v(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the one link that shows this label. */
    void clickText(String label) throws InterruptedException {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one match is required, so a label shown twice or not at all fails with the label
        // as the message.
        assertEquals(label, 1, found.size());
        Thread.sleep(1100);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void jump(Class<? extends cn.lm.sdk.ui.BaseFragment> page) {
        // Opens a page directly, with no arguments, instead of through the buttons that lead to
        // it.
        screen.jump(page, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    String sendCode(String getCodeId, String phoneId, String phone) throws InterruptedException {
        // Types the number, asks for a code and waits until the get-code button is disabled. The
        // code is then read from the stub's store for that number, and is null if none was sent.
        type(phoneId, phone);
        click(getCodeId);
        Sandbox.await(() -> !v(getCodeId).isEnabled());
        return server.codes.get(phone);
    }

    @Test
    public void accountLoginReachesTheChannelListener() throws Exception {
        Activity game = Sandbox.initialisedActivity();
        AccountCoreTest.account(server, "900101");
        List<Map<String, String>> verified = new CopyOnWriteArrayList<>();
        // Goes through LmGameSdk so the channel listener is covered. A wrong password must show
        // the error toast before the right one logs in; after that, the listener's map carries the
        // uid and the screen finishes.
        new LmGameSdk().loginChannel(game, new loginStateListener() {
            @Override public void onLoginSuc(Map<String, String> map, IverifyListener verifyListener) { verified.add(map); }
            @Override public void onLoginFailed(String msg) { }
            @Override public void onLogout(boolean b) { }
        });
        open(game);
        click("pb_login_main_account");
        type("pb_login_account_username", "u900101");
        type("pb_login_account_password", "wrongpw");
        click("pb_login_account_login");
        Sandbox.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type("pb_login_account_password", "secret1");
        click("pb_login_account_login");
        Sandbox.await(() -> verified.size() == 1);
        assertEquals("900101", verified.get(0).get("uid"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void savedAccountLogsInByItselfAndCanBeSwitched() throws Exception {
        AccountCoreTest.account(server, "900102");
        Session saved = new Session();
        saved.userName = "u900102";
        saved.password = "secret1";
        UserDataBase.getInstance(RuntimeEnvironment.getApplication()).update(saved);
        Activity game = Sandbox.initialisedActivity();
        SdkCenterManger.getInstance().showloginView(game, callback);
        open(game);
        assertEquals("u900102", ((TextView) v("pb_login_auto_username")).getText().toString());
        // Advancing the main looper four seconds lets delayed auto-login work run without any
        // click. autoLogin must then be 1 on the session.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Sandbox.await(() -> logins.size() == 1);
        assertEquals("0 900102 0", logins.get(0));
        assertEquals(1, CallbackResultService.mSession.autoLogin);

        // showReloginView must log the player out, and choosing another account must then fill the
        // account field with the saved name.
        SdkCenterManger.getInstance().showReloginView(game, callback);
        assertTrue(!CallbackResultService.isLogin);
        open(game);
        click("pb_login_auto_change_account");
        assertEquals("u900102", ((EditText) v("pb_login_account_username")).getText().toString());
    }

    @Test
    public void accountAndQuickRegister() throws Exception {
        Activity game = Sandbox.initialisedActivity();
        SdkCenterManger.getInstance().showloginView(game, callback);
        open(game);
        click("pb_login_main_account");
        click("pb_login_account_forget_password");
        // Walks from the forgot-password page to phone registration, then to account registration,
        // by their link labels.
        clickText("手机注册");
        v("pb_register_phone_number");
        clickText("账号注册");
        type("pb_register_account_username", "newplayer1");
        type("pb_register_account_password", "secret12");
        click("pb_register_account_register");
        Sandbox.await(() -> logins.size() == 1);
        assertEquals("secret12", server.accounts.get("newplayer1").get("password"));

        reopen(game);
        // Quick register fills in a generated name and password. These are read back from the
        // fields and must match the account stored on the stub.
        click("pb_login_main_quick");
        String name = ((EditText) v("pb_register_account_username")).getText().toString();
        String password = ((EditText) v("pb_register_account_password")).getText().toString();
        click("pb_register_account_register");
        Sandbox.await(() -> logins.size() == 2);
        assertEquals(password, server.accounts.get(name).get("password"));
        Sandbox.await(() -> UserDataBase.getInstance(game).isHasAccount(name));
    }

    @Test
    public void phoneCodeLoginAndPhoneRegister() throws Exception {
        Activity game = Sandbox.initialisedActivity();
        SdkCenterManger.getInstance().showloginView(game, callback);
        open(game);
        click("pb_login_main_phone");
        String code = sendCode("pb_login_phone_get_code", "pb_login_phone_number", "13800000001");
        // The wrong code can never equal the real one: it is 000000 unless the real code is
        // 000000, in which case it is 111111.
        type("pb_login_phone_code", code.equals("000000") ? "111111" : "000000");
        click("pb_login_phone_game_login");
        Sandbox.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type("pb_login_phone_code", code);
        click("pb_login_phone_game_login");
        Sandbox.await(() -> logins.size() == 1);
        assertEquals("13800000001", CallbackResultService.mSession.mobile);

        reopen(game);
        jump(PhoneRegisterFragment.class);
        type("pb_register_phone_code", sendCode("pb_register_phone_get_code", "pb_register_phone_number", "13800000002"));
        click("pb_register_phone_register");
        Sandbox.await(() -> logins.size() == 2);
        assertTrue(server.accounts.containsKey("13800000002"));
    }

    @Test
    public void realNameRegisterByAccountAndByPhone() throws Exception {
        Activity game = Sandbox.initialisedActivity();
        SdkCenterManger.getInstance().showloginView(game, callback);
        open(game);
        jump(AccountRealNameRegisterFragment.class);
        type("pb_register_real_account_name_username", "realplayer");
        type("pb_register_real_name_account_password", "secret12");
        type("pb_register_real_name", "李四");
        type("pb_register_real_name_id_number", "110101200001011234");
        click("pb_register_real_name_account_register");
        Sandbox.await(() -> logins.size() == 1);
        // The line must end with adult flag 1 for this id number.
        assertTrue(logins.get(0).endsWith(" 1"));

        reopen(game);
        jump(PhoneRealNameRegisterFragment.class);
        type("pb_register_real_name_phone_code", sendCode("pb_register_real_name_phone_get_code", "pb_register_real_name_phone_number", "13800000003"));
        type("pb_register_real_name", "王五");
        type("pb_register_real_name_id_number", "11010119800101123X");
        click("pb_register_real_name_phone_register");
        Sandbox.await(() -> logins.size() == 2);
        assertEquals(1, server.accounts.get("13800000003").get("real_name_status"));
    }

    @Test
    public void realNameAndBindPhoneStepsAfterLogin() throws Exception {
        Activity game = Sandbox.initialisedActivity();
        AccountCoreTest.account(server, "900104");
        // With loginRealNameCfg set to 1, a correct login must stop at the real-name page without
        // calling back. Submitting that page completes the login as an adult, and the request
        // carries is_cp 0.
        server.loginRealNameCfg = 1;
        SdkCenterManger.getInstance().showloginView(game, callback);
        open(game);
        click("pb_login_main_account");
        type("pb_login_account_username", "u900104");
        type("pb_login_account_password", "secret1");
        click("pb_login_account_login");
        Sandbox.await(() -> screen.findViewById(ResourceUtil.getId(screen, "pb_real_name_name")) != null);
        assertTrue(logins.isEmpty());
        type("pb_real_name_name", "赵六");
        type("pb_real_name_id_number", "110101199501011234");
        click("pb_real_name_submit");
        Sandbox.await(() -> logins.size() == 1);
        assertEquals("0 900104 1", logins.get(0));
        assertTrue(server.requests.stream().anyMatch(r -> "user/real_name".equals(r.get("api")) && "0".equals(r.get("is_cp"))));

        server.loginRealNameCfg = 0;
        // The bind-phone step is then tried on its own: the login stops at the bind page, and
        // binding stores the number on the account.
        server.bindPhoneCfg = 1;
        reopen(game);
        click("pb_login_main_account");
        type("pb_login_account_username", "u900104");
        type("pb_login_account_password", "secret1");
        click("pb_login_account_login");
        Sandbox.await(() -> screen.findViewById(ResourceUtil.getId(screen, "pb_bind_phone_number")) != null);
        type("pb_bind_phone_code", sendCode("pb_bind_phone_get_code", "pb_bind_phone_number", "13800000004"));
        click("pb_bind_phone_bind");
        Sandbox.await(() -> logins.size() == 2);
        assertEquals("13800000004", server.accounts.get("u900104").get("phone"));
    }
}
