/*
 * Tests the account core under Robolectric against a stub platform server. The areas covered are
 * SDK init and its failure, real-name checks, online-time upload, the exit dialog, the floating
 * ball's red dot and step-log upload, request encryption, the local account database and encrypted
 * files. Results of background work are waited for with Sandbox.await.
 */
package cn.lm.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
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

import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.entry.LongMaoinitInfo;
import cn.lm.sdk.entry.RoleData;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.util.EncoderUtil;
import cn.lm.sdk.util.FileUtil;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.StrUtil;
import fusion.lm.communal.utils.encode.Encryption;
import stub.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class AccountCoreTest {

    /**
     * Runs before every test, so each starts from the state that Sandbox.reset sets up.
     */
    @Before
    public void setUp() throws Exception {
        Sandbox.reset();
    }

    /**
     * Registers a user on the stub server and returns a matching Session that the tests can
     * install as the current one. The user name is "u" plus the id, the password is secret1, and
     * the user is not real-named with age 0. For example, id 900001 gives the user name u900001.
     */
    static Session account(PlatformServer server, String id) {
        Map<String, Object> user = new HashMap<>();
        user.put("user_id", id);
        user.put("user_name", "u" + id);
        user.put("password", "secret1");
        user.put("real_name_status", 0);
        user.put("age", 0);
        server.accounts.put("u" + id, user);
        Session session = new Session();
        session.sessionId = id;
        session.userName = "u" + id;
        session.password = "secret1";
        return session;
    }

    @Test
    public void initLoadsTheSavedAccount() throws Exception {
        // An account saved to the database before init must become the session the SDK loads; the
        // help URL is the value the stub's init reply is expected to carry.
        Session saved = new Session();
        saved.userName = "player9";
        saved.password = "pw123456";
        UserDataBase.getInstance(RuntimeEnvironment.getApplication()).update(saved);
        Sandbox.initialisedActivity();
        assertTrue(CallbackResultService.isInit);
        assertEquals("player9", CallbackResultService.mSession.userName);
        assertEquals("pw123456", CallbackResultService.mSession.password);
        assertEquals("qq_800800", CallbackResultService.initResult.getHelpUrl());
    }

    @Test
    public void initWithoutServerFails() throws Exception {
        // With the stub server stopped, init must report code 1 through its listener and leave
        // isInit false. The code is held in an array because the lambda can only write through an
        // effectively final variable.
        PlatformServer.get().stop();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] code = {-1};
        SdkCenterManger.getInstance().init(activity, new LongMaoinitInfo(), (c, msg) -> code[0] = c);
        Sandbox.await(() -> code[0] != -1);
        assertEquals(1, code[0]);
        assertTrue(!CallbackResultService.isInit);
    }

    @Test
    public void realNameCheckRoleDataAndAccountTimes() throws Exception {
        Activity activity = Sandbox.initialisedActivity();
        PlatformServer server = PlatformServer.get();
        CallbackResultService.mSession = account(server, "900001");
        List<String> results = new CopyOnWriteArrayList<>();
        // A three-digit id number must be refused with code 105. The full 18-digit one must be
        // accepted with code 5 and mark the account real-named. The age is checked only as a lower
        // bound, at least 36, so the test stays true as time passes.
        SdkCenterManger.getInstance().checkRealNameInfo(activity, "900001", "张三", "123", (c, m) -> results.add(c + " " + m));
        Sandbox.await(() -> results.size() == 1);
        assertEquals("105 身份证号错误", results.get(0));
        SdkCenterManger.getInstance().checkRealNameInfo(activity, "900001", "张三", "110101199001011234", (c, m) -> results.add(c + ""));
        Sandbox.await(() -> results.size() == 2);
        assertEquals("5", results.get(1));
        assertTrue(SdkCenterManger.getInstance().isRealName());
        assertTrue(SdkCenterManger.getInstance().getUserAge() >= 36);

        // Uploading 120 of online time for the account must answer code 6 and store 120 as a long
        // under online_time on the stub.
        SdkCenterManger.getInstance().uploadAccountTimes(activity, "900001", "7", 120, (c, m) -> results.add(c + " " + m));
        Sandbox.await(() -> results.size() == 3);
        assertEquals("6 success", results.get(2));
        assertEquals(120L, server.accounts.get("u900001").get("online_time"));

        // Submitting role data on role login must store that role as the current role data.
        RoleData role = new RoleData();
        SdkCenterManger.getInstance().submitExtendDataRoleLogin(activity, role);
        assertEquals(role, CallbackResultService.roleData);
    }

    @Test
    public void exitDialogAsksBeforeLeaving() throws Exception {
        Activity activity = Sandbox.initialisedActivity();
        List<Integer> answers = new CopyOnWriteArrayList<>();
        // Cancel must answer 2 and confirm must answer 0. Confirming also logs the player out, so
        // the session is null afterwards.
        SdkCenterManger.getInstance().showExitView(activity, (msg, couldExit) -> answers.add(couldExit));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ResourceUtil.getId(activity, "lmsdk_tips_cancel")).performClick();
        SdkCenterManger.getInstance().showExitView(activity, (msg, couldExit) -> answers.add(couldExit));
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(activity, "lmsdk_tips_confirm")).performClick();
        assertEquals("[2, 0]", answers.toString());
        assertNull(CallbackResultService.mSession);
    }

    @Test
    public void backgroundTasksShowTheRedDotAndSendTheLogs() throws Exception {
        Activity activity = Sandbox.initialisedActivity();
        PlatformServer server = PlatformServer.get();
        // Records one count for log step 2 before login opens, so the later upload has a
        // statistics entry to send.
        LoginActivity.recordLog(activity, 2);
        SdkCenterManger.getInstance().showloginView(activity, (code, userId, timer, sign, msg, age, isAdult, isVisitors) -> { });
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The last child added to the decor view is taken as the floating ball, and its second
        // child as the red dot.
        ViewGroup ball = (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
        // The news that the login's first check finds waits on the hidden ball until the game shows it.
        Sandbox.await(() -> ball.getChildAt(1).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ball.getVisibility());
        CallbackResultService.mSession = account(server, "900002");
        CallbackResultService.isLogin = true;
        // Shows the ball for a logged-in session. Clicking it must hide the red dot, and a fresh
        // red-dot query must then report no news and no update.
        SdkCenterManger.getInstance().controlFlowView(activity, true);
        assertEquals(View.VISIBLE, ball.getVisibility());
        ball.performClick();
        assertEquals(View.GONE, ball.getChildAt(1).getVisibility());
        List<String> later = new CopyOnWriteArrayList<>();
        ApiClient.getInstance(activity).redDotUpdate(activity, (news, update) -> later.add(news + " " + update));
        Sandbox.await(() -> later.size() == 1);
        assertEquals("false false", later.get(0));
        // The recorded step must arrive as statistics {"2":1}, and the saved counter under log2_2
        // must be cleared to 0 after that upload succeeds.
        Sandbox.await(() -> server.requests.stream().anyMatch(r -> "log/reg_step_log".equals(r.get("api"))));
        Map<String, String> log = server.requests.stream().filter(r -> "log/reg_step_log".equals(r.get("api"))).findFirst().get();
        assertEquals("{\"2\":1}", log.get("statistics"));
        Sandbox.await(() -> cn.lm.sdk.util.SpUtils.getIntValue(activity, "log2_2") == 0);
        // A refused upload keeps the log for the next one.
        server.refuseLogs = true;
        LoginActivity.recordLog(activity, 2);
        ApiClient.getInstance(activity).sendLoginRegisterLog();
        Sandbox.await(() -> server.requests.stream().filter(r -> "log/reg_step_log".equals(r.get("api"))).count() == 2);
        // The short sleep and the main-looper idle let the refused upload's reply be handled
        // before the counter is checked, which must still be 1.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        server.refuseLogs = false;
        assertEquals(1, cn.lm.sdk.util.SpUtils.getIntValue(activity, "log2_2"));
    }

    @Test
    public void requestsAreEncryptedWithTheTimeKeyAndAnswersDecrypted() throws Exception {
        // getDataUrl puts the timestamp in ts and the data in p. The data is encrypted with a key
        // built by doubling the timestamp's MD5 and passing it through getEvenStr. The plus sign
        // is escaped so Uri does not read it as a space, and the last flag picks the log host over
        // the API host.
        ApiClient api = ApiClient.getInstance(RuntimeEnvironment.getApplication());
        Uri url = Uri.parse(api.getDataUrl("{\"a\":1}", "user", "login", false).replace("+", "%2B"));
        assertEquals("test.pf-api.gamevendor.example", url.getHost());
        assertEquals("test.pf-log.gamevendor.example", Uri.parse(api.getDataUrl("{}", "log", "x", true)).getHost());
        String md5 = EncoderUtil.encodeByMD5(url.getQueryParameter("ts"));
        assertEquals("{\"a\":1}", Encryption.decrypt(url.getQueryParameter("p"), StrUtil.getEvenStr(md5 + md5)));

        // Builds a server answer with the same key scheme to check decryption. parseJsonData must
        // return null for a nonzero code and for text that is not JSON.
        String ts = "1700000000";
        String key = StrUtil.getEvenStr(EncoderUtil.encodeByMD5(ts) + EncoderUtil.encodeByMD5(ts));
        String answer = "{\"code\":0,\"data\":{\"d\":\"" + Encryption.encrypt("{\"user_id\":\"5\"}", key) + "\",\"ts\":\"" + ts + "\"}}";
        assertEquals("{\"user_id\":\"5\"}", api.decryptResponseResult(answer));
        assertEquals("{\"user_id\":\"5\"}", api.parseJsonData(answer));
        assertNull(api.parseJsonData("{\"code\":1}"));
        assertNull(api.parseJsonData("not json"));
    }

    @Test
    public void userDataBaseKeepsOneRowPerAccountNewestFirst() {
        // Updating alice again must replace her row, not add one, and her stored password must
        // become the newPassword value, so two rows remain.
        UserDataBase db = UserDataBase.getInstance(RuntimeEnvironment.getApplication());
        Session a = new Session();
        a.userName = "alice";
        a.password = "one";
        db.update(a);
        Session b = new Session();
        b.userName = "bob";
        b.password = "two";
        db.update(b);
        a.newPassword = "three";
        db.update(a);
        Session[] all = db.getAllSessions();
        assertEquals(2, all.length);
        assertEquals("three", db.getSessionByUserName("alice").password);
        assertTrue(db.isHasAccount("bob"));
        assertTrue(db.removeSessionByAccountId("bob"));
        assertEquals(1, db.getAllSessions().length);
        assertNull(db.getSessionByUserName("nobody"));
    }

    @Test
    public void savedFilesAreEncrypted() throws Exception {
        // A written file must differ from the plain text on disk yet read back unchanged. INFO_DIR
        // is pointed at the app's files directory before the utma value is saved and read back.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        String path = dir + "/lm/INIT.DAT";
        assertTrue(FileUtil.writeString("{\"code\":0}", path));
        assertNotEquals("{\"code\":0}", new String(Files.readAllBytes(new File(path).toPath())));
        assertEquals("{\"code\":0}", FileUtil.readString(path));
        FileUtil.INFO_DIR = dir + "/";
        FileUtil.saveUtmaInfo(RuntimeEnvironment.getApplication(), "utma-1");
        assertEquals("utma-1", FileUtil.getUtmaInfo(RuntimeEnvironment.getApplication()));
    }
}
