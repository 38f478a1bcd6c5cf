/*
 * Checks that MonitorManage passes each collect call on to the attribution library, whose calls
 * are recorded in AppLog.EVENTS. It also checks the hand-off to listeners added in code or named
 * in the manifest. setUp clears the event log and adds log and channel listeners to the singleton
 * before each test. Listener entries may arrive asynchronously, so the lists are copy-on-write and
 * await polls their size.
 */
package com.valtato.monitor.lmsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import com.bytedance.applog.AppLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MonitorManageTest {

    final List<Map<String, String>> logs = new CopyOnWriteArrayList<>();
    final List<Map<String, String>> channels = new CopyOnWriteArrayList<>();
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppLog.EVENTS.clear();
        MonitorManage.getInstance().addMonitorListener(logs::add);
        MonitorManage.getInstance().addMonitorChannelListener(channels::add);
    }

    /**
     * Polls up to 100 rounds of 20 ms and does not fail on timeout; the get that follows fails
     * instead if the entries never came.
     */
    static void await(List<?> list, int size) throws InterruptedException {
        for (int i = 0; i < 100 && list.size() < size; i++) Thread.sleep(20);
    }

    @Test
    public void eventsReachTheAttributionService() throws Exception {
        MonitorManage m = MonitorManage.getInstance();
        m.collectInit(app, "daqian", "2.1");
        // The library's init event carries an appId and channel that do not come from the
        // arguments given here.
        assertEquals("init appId=100001 channel=demostudio", AppLog.EVENTS.get(0));
        await(logs, 1);
        await(channels, 1);
        assertEquals("1", logs.get(0).get("type"));
        assertEquals("toutiao", channels.get(0).get("pf_name"));

        // From this sequence only register, resume, pause and the successful purchase reach the
        // library, five events counting init. Launch, login, order id, the failed payment, level
        // and exit add none.
        m.onLaunchApp(app);
        m.collectLogin("zhanghao", "u1");
        m.collectRegister("phone", "u2");
        m.onResume(app);
        m.onPause(app);
        m.collectOrderId(app, "p1", "gem", "1", 6f);
        m.collectPay(app, "o1", "p1", "gem", 2, "CNY", "alipay", "", 6.99f, true);
        m.collectPay(app, "o2", "p1", "gem", 1, "CNY", "alipay", "", 1f, false);
        m.collectLeval(app, MonitorListener.TYPE_LEVEL_UP, "zhanghao", "u2", "t", "n", 1, 10);
        m.onExit(app);
        assertEquals("register method=phone success=true", AppLog.EVENTS.get(1));
        assertEquals("resume", AppLog.EVENTS.get(2));
        assertEquals("pause", AppLog.EVENTS.get(3));
        assertTrue(AppLog.EVENTS.get(4).startsWith("purchase type=o1 name=p1 id=gem num=2 channel=alipay"));
        // The library gets amount=6 for a price of 6.99, so the fraction is dropped on that path.
        // The log listener gets the string 6.99.
        assertTrue(AppLog.EVENTS.get(4).endsWith("amount=6"));
        assertEquals(5, AppLog.EVENTS.size());
        await(logs, 3);
        // After init, the next log entry is register (type 2, user u2), so the login before it
        // logged nothing.
        assertEquals("u2", logs.get(1).get("user_id"));
        assertEquals("2", logs.get(1).get("type"));
        assertEquals("6.99", logs.get(2).get("money"));
    }

    /** Listeners named in the manifest, by full or short name; unknown names are skipped. */
    @Test
    public void listenersAreLoadedFromTheManifest() {
        // Writes the meta-data value before collectInit reads it. The value is a comma-separated
        // list with an unknown class, an empty entry and Recording's full name.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("lm_module_collect_name", "no.Such,," + Recording.class.getName());
        Recording.calls.clear();
        MonitorManage m = MonitorManage.getInstance();
        m.collectInit(app, "daqian", "2.1");
        m.collectLogin("zhanghao", "u9");
        m.collectLeval(app, MonitorListener.TYPE_ENTER_GAME, "zhanghao", "u9", "launch", "name", 3, 7);
        // Recording sees no login, because its collectLogin records nothing. In the level call,
        // userId is passed again as userName, 3 becomes partyId and 7 becomes curLevel; the type
        // shows as 3.
        assertEquals("[init daqian 2.1, level 3 zhanghao u9 launch name u9 3 7]", Recording.calls.toString());
    }

    public static class Recording extends MonitorListener {
        static final List<String> calls = new CopyOnWriteArrayList<>();

        @Override void initMonitor(Context c, String name, String version) { calls.add("init " + name + " " + version); }
        @Override void collectLogin(String loginType, String userId) { }
        @Override void collectRegister(String registerType, String userId) { }
        @Override void collectPay(Context c, String o, String p, String n, int count, String cur, String type, String url, float amount, boolean succ) { }
        @Override void onResume(Context c) { }
        @Override void onPause(Context c) { }
        @Override void collectOrderId(Context c, String p, String n, String num, float money) { }
        @Override void onLaunchApp(Context c) { }
        @Override void onExit(Context c) { }
        @Override void collectLeval(Context c, int type, String loginType, String userId, String gradeLaunchType, String gradeLaunchName,
                                    String userName, int partyId, long curLevel) {
            calls.add("level " + type + " " + loginType + " " + userId + " " + gradeLaunchType + " " + gradeLaunchName + " " + userName + " " + partyId + " " + curLevel);
        }
    }
}
