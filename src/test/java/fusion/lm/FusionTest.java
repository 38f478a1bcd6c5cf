/*
 * Drives the fusion SDK through the game page's JavaScript bridge and its init, login and related
 * entry points. It also covers its dialogs, the update download, and the platform API's encryption
 * and address building, with the platform server answering HTTP calls. Bridge calls go through
 * reflection with JSCode values; results are read back as the last sdkCallback script the web view
 * evaluated and as the fusion_trace.txt entries written in the activity's files directory. Several
 * tests begin with Sandbox.reset() and wait with Sandbox.await, since FusionCommonSdk and
 * PolymerUrls are shared singletons.
 */
package fusion.lm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.evtalix.sdk.GameActivity;
import com.evtalix.sdk.common.JSCode;
import com.game.base.lib.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.lm.sdk.Sandbox;
import com.dx.sdk.bean.H5UrlResult;
import fusion.lm.communal.bean.ServerResult;
import fusion.lm.communal.primary.listenercallbacks.dialogListener;
import fusion.lm.communal.ui.NoticeDialog;
import fusion.lm.communal.ui.PermissionDialog;
import fusion.lm.communal.ui.TipsUIDialog;
import fusion.lm.communal.ui.UpdateUIDialog;
import fusion.lm.communal.urlRequest.PolymerApiUtil;
import fusion.lm.communal.urlRequest.PolymerUrls;
import fusion.lm.communal.utils.encode.Encryption;
import fusion.lm.communal.utils.encode.MD5Provider;
import fusion.lm.communal.utils.various.ResUtils;
import fusion.lm.means.callback.FusionsdkListener;
import fusion.lm.means.module.CommonInterface;
import fusion.lm.means.module.ModuleFactory;
import fusion.lm.means.proxy.FusionCommonSdk;
import stub.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class FusionTest {

    final List<String> dialogEvents = new CopyOnWriteArrayList<>();
    final dialogListener recorder = new dialogListener() {
        @Override public void clickConfirm() { dialogEvents.add("confirm"); }
        @Override public void clickCancel() { dialogEvents.add("cancel"); }
        @Override public void onDismiss() { dialogEvents.add("dismiss"); }
    };

    /**
     * A missing trace file reads as empty text, so a contains check then fails rather than
     * throwing.
     */
    static String trace(Activity activity) throws Exception {
        File file = new File(activity.getFilesDir(), "fusion_trace.txt");
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
    }

    @Test
    public void pageBridgeCallsReachTheSdkAndAnswerThePage() throws Exception {
        Sandbox.reset();
        PlatformServer.get();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        WebView web = game.findViewById(R.id.lm_webview);
        // Waits until sdkCallback(8,0,"") is the last evaluated script before any bridge call is
        // made.
        Sandbox.await(() -> "javascript:sdkCallback(8,0,\"\")".equals(shadowOf(web).getLastEvaluatedJavascript()));
        Object bridge = shadowOf(web).getJavascriptInterface("GameSdk");
        // call takes an int code and a JSON string. setAccessible lets the invocation pass even if
        // the bridge class itself is not public.
        java.lang.reflect.Method call = bridge.getClass().getMethod("call", int.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, JSCode.LOGIN, "");
        call.invoke(bridge, JSCode.PAY, "{\"orderId\":\"cp-1\",\"totalPrice\":6,\"productName\":\"gem\"}");
        call.invoke(bridge, JSCode.ENTER_DATE, "{\"dataType\":3,\"roleId\":\"r1\",\"partyId\":2}");
        call.invoke(bridge, JSCode.LOGOUT, "");
        call.invoke(bridge, JSCode.REAL_NAME, "");
        call.invoke(bridge, JSCode.EXIIT, "");
        // Idles the main looper so that work the bridge posted there has run before the trace and
        // the last script are read.
        shadowOf(Looper.getMainLooper()).idle();
        String trace = trace(game);
        // Passing the trace as the message shows its whole text if one of the three entries is
        // missing.
        assertTrue(trace, trace.contains("2.login") && trace.contains("3.pay") && trace.contains("24.onGetRealNameInfo"));
        assertEquals("javascript:sdkCallback(4,0,\"0\")", shadowOf(web).getLastEvaluatedJavascript());
        // The hidden get_setting address keeps a channel login from answering: start at the listener that the adapter gave.
        java.lang.reflect.Field module = FusionCommonSdk.class.getDeclaredField("channelModule");
        module.setAccessible(true);
        java.lang.reflect.Field listener = fusion.lm.communal.primary.PolymerChannelSdk.class.getDeclaredField("globalListener");
        listener.setAccessible(true);
        ((FusionsdkListener) listener.get(module.get(FusionCommonSdk.getInstance()))).onLoginFailed("密码错误");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:sdkCallback(1,0,\"密码错误\")", shadowOf(web).getLastEvaluatedJavascript());

        // The cast expects the latest dialog to be an AlertDialog left from the bridge calls. A
        // click on its neutral button both answers the page and finishes the activity.
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:sdkCallback(7,1,\"\")", shadowOf(web).getLastEvaluatedJavascript());
        assertTrue(game.isFinishing());
    }

    @Test
    public void fusionInitStopsAtTheHiddenAddressAndLaterCallsFindNoInit() throws Exception {
        Sandbox.reset();
        PlatformServer server = PlatformServer.get();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new CopyOnWriteArrayList<>();
        FusionCommonSdk sdk = FusionCommonSdk.getInstance();
        // Counting the server's requests before init lets the later check show that init sent
        // none.
        int before = server.requests.size();
        sdk.FusionInit(activity, new FusionsdkListener() {
            @Override public void initFailed(String m) { heard.add("initFailed"); }
            @Override public void initSuc(String m) { heard.add("initSuc"); }
            @Override public void onLoginSuc(String d) { heard.add("login"); }
            @Override public void onLoginFailed(String m) { heard.add("loginFailed"); }
            @Override public void onLogout(boolean b) { heard.add("logout"); }
            @Override public void onPaySuc(String m) { heard.add("pay"); }
            @Override public void onPayFail(String m) { heard.add("payFail"); }
            @Override public void onResult(int c, String m) { heard.add("result " + c); }
            @Override public void onExit() { heard.add("exit"); }
        });
        Sandbox.await(() -> !heard.isEmpty());
        // The TYPE_RHA base stays empty and the request count is unchanged, so init failed without
        // any HTTP request.
        assertEquals("", PolymerUrls.getInstance().getBaseUrl(PolymerUrls.TYPE_RHA).toString());
        assertEquals(before, server.requests.size());
        // After the failed init, login, logout and the account-time upload add no callbacks, so
        // heard keeps only initFailed.
        sdk.FusionLogin(activity);
        sdk.FusionLogout(activity, true);
        sdk.uploadAccountTimes(activity, 60);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[initFailed]", heard.toString());

        // Without a successful init, getUtma throws. onGetRealNameInfo still answers, with age 0,
        // and the lifecycle calls are expected to return without throwing.
        assertThrows(Exception.class, () -> sdk.getUtma(activity.getApplicationContext()));
        int[] realName = {-1};
        sdk.onGetRealNameInfo(activity, (isRealName, age) -> realName[0] = age);
        assertEquals(0, realName[0]);
        sdk.onPause(activity);
        sdk.onResume(activity);
        sdk.onDestroy(activity);
    }

    @Test
    public void moduleComesFromTheManifest() {
        // The factory gives an instance of cn.lm.sdk.LmGameSdk, and a second call gives a module
        // equal to the first.
        CommonInterface module = ModuleFactory.getInstance().getChannelModule(RuntimeEnvironment.getApplication());
        assertEquals("cn.lm.sdk.LmGameSdk", module.getClass().getName());
        assertEquals(module, ModuleFactory.getInstance().getChannelModule(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void noticeDialogsAndTheirButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each dialog type is shown, one button is clicked and the looper is idled so the
        // dismissal is recorded before the next dialog. Every click is followed by dismiss in the
        // list.
        new NoticeDialog(activity, "标题", "内容", "", recorder).show(NoticeDialog.TYPE_NORMAL);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ResUtils.getInstance().getIdResByName("fusion_commonsdk_tv_comfi")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        new NoticeDialog(activity, "标题", "内容", "", recorder).show(NoticeDialog.TYPE_AGREEMENT);
        ShadowDialog.getLatestDialog().findViewById(ResUtils.getInstance().getIdResByName("fusion_commonsdk_tv_cancel")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        new NoticeDialog(activity, "停机", "维护中", "", recorder).show(NoticeDialog.TYPE_WARNING);
        ShadowDialog.getLatestDialog().findViewById(ResUtils.getInstance().getIdResByName("rl_confrim")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // On the exit type the positive AlertDialog button is expected to report clickCancel,
        // which gives the last pair in the list.
        new NoticeDialog(activity, "退出?", "取消", "退出", recorder).show(NoticeDialog.TYPE_EXIT);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[confirm, dismiss, cancel, dismiss, confirm, dismiss, cancel, dismiss]", dialogEvents.toString());
    }

    @Test
    public void permissionAndTipsDialogs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new PermissionDialog(activity).show();
        Dialog permission = ShadowDialog.getLatestDialog();
        permission.findViewById(ResUtils.getInstance().getIdResByName("goto_settings")).performClick();
        assertTrue(!permission.isShowing());

        List<String> agreed = new CopyOnWriteArrayList<>();
        TipsUIDialog tips = new TipsUIDialog(activity, "");
        // The listener has a single method. A click on the confirm view calls it and also closes
        // the dialog.
        tips.setDialogListener(() -> agreed.add("agree"));
        tips.show();
        tips.findViewById(ResUtils.getInstance().getIdResByName("lmsdk_usertip_comfirm")).performClick();
        assertEquals("[agree]", agreed.toString());
        assertTrue(!tips.isShowing());
    }

    @Test
    public void updateDialogDownloadsTheServedPackage() throws Exception {
        Sandbox.reset();
        PlatformServer server = PlatformServer.get();
        byte[] apk = new byte[50000];
        // Seed 1 gives the same 50000 bytes on every run; they are compared byte for byte with the
        // file the install intent points at.
        new java.util.Random(1).nextBytes(apk);
        server.files.put("game.apk", apk);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> spread = new HashMap<>();
        spread.put("link", "http://h5-api.example/files/game.apk");
        spread.put("type", "0");
        spread.put("game_version", "2.0");
        // The dialog is configured from a JSON string that Gson builds from these three string
        // fields. link points at the file just registered on the server.
        UpdateUIDialog dialog = new UpdateUIDialog(activity, new Gson().toJson(spread));
        dialog.show();
        dialog.findViewById(ResUtils.getInstance().getIdResByName("fusion_dialog_download_btn")).performClick();
        // Success shows as the install intent the dialog starts after downloading. Its data path
        // locates the written file, and its type is the package-archive MIME type.
        Sandbox.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(java.util.Arrays.equals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath())));
    }

    @Test
    public void requestParametersAndAnswersAreEncrypted() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("shell_id", "1");
        // The returned map holds a timestamp in ts and the parameters' JSON, encrypted, in p. Its
        // key is the first 16 characters of md5string(ts).
        Map<String, String> sent = PolymerApiUtil.encodeNafParams(params);
        String key = MD5Provider.md5string(sent.get("ts")).substring(0, 16);
        assertEquals("{\"shell_id\":\"1\"}", Encryption.decrypt(sent.get("p"), key));
        // getEncKey keeps the first 16 characters of its first argument and appends the second:
        // 0123456789abcdef followed by 1700.
        assertEquals("0123456789abcdef1700", PolymerApiUtil.getEncKey("0123456789abcdefXYZ", "1700"));

        PlatformServer server = PlatformServer.get();
        // For get_h5url the server answers with code 0 and its current gameUrl, which is parsed
        // into H5UrlResult.
        H5UrlResult answer = PolymerApiUtil.postNafCommonApi("demo_h5", "1", "http://h5-api.example/?ct=h5&ac=get_h5url", params, H5UrlResult.class);
        assertEquals(0, answer.getCode());
        assertEquals(server.gameUrl, answer.getApp_game_url());
        // An unknown ac still parses into a result, with code 404 and no game address, rather than
        // throwing.
        H5UrlResult unknown = PolymerApiUtil.postNafCommonApi("demo_h5", "1", "http://h5-api.example/?ct=h5&ac=nothing", params, H5UrlResult.class);
        assertEquals(404, unknown.getCode());
        assertNull(unknown.getApp_game_url());
        ServerResult<H5UrlResult> result = new ServerResult<>(H5UrlResult.class);
        assertEquals(server.gameUrl, PolymerApiUtil.postNafApi("http://h5-api.example/?ct=h5&ac=get_h5url", params, result).getApp_game_url());
    }

    @Test
    public void platformAddresses() {
        PolymerUrls urls = PolymerUrls.getInstance();
        // init reads the base addresses by key from a JSON object: rha is used for TYPE_RHA and
        // user for TYPE_USER.
        urls.init("{\"rha\":\"http://pf.example/api\",\"user\":\"http://pf.example/user/\"}");
        // A base without a trailing slash gets one before the path, while a base that already ends
        // in a slash is joined as it is.
        assertEquals("http://pf.example/api/init", urls.getUrl(PolymerUrls.TYPE_RHA, "init"));
        assertEquals("http://pf.example/user/login", urls.getUrl(PolymerUrls.TYPE_USER, "login"));
        // The three-argument form builds ?ct=...&ac=... instead of a path. An empty action leaves
        // ct=init followed by a bare ampersand.
        assertEquals("http://pf.example/api?ct=pay&ac=make_order", urls.getUrl(PolymerUrls.TYPE_RHA, "pay", "make_order"));
        assertEquals("http://pf.example/api?ct=init&", urls.getUrl(PolymerUrls.TYPE_RHA, "init", ""));
        // An unknown type, or a new PolymerUrls that was never initialised, has an empty base, so
        // only /path is left.
        assertEquals("/x", urls.getUrl(99, "x"));
        assertEquals("/login", new PolymerUrls().getUrl(PolymerUrls.TYPE_USER, "login"));
        // Input that is not JSON leaves the earlier addresses in place.
        urls.init("not json");
        assertEquals("http://pf.example/api", urls.getBaseUrl(PolymerUrls.TYPE_RHA).toString());
    }
}
