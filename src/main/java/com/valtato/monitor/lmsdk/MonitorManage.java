/*
 * Loads analytics collectors named in the app manifest and relays each analytics call to all of
 * them in load order. collectInit reads a comma-separated class list from meta-data, builds each
 * MonitorListener by reflection, then initializes every one; until then the list is empty and
 * every fan-out method does nothing. The singleton also stores the last logged-in user id and adds
 * it to level events. Collectors send their report maps back through setMapData and
 * setChannelMapData, which hand them to the single upload listener registered for each kind.
 */
package com.valtato.monitor.lmsdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import fusion.lm.communal.utils.various.ManifestUtil;

import java.util.ArrayList;
import java.util.Map;

public class MonitorManage {

    /**
     * The log tag is spelled as shown, and TTCollect uses the same tag.
     */
    private static final String TAG = "motitor_sdk";
    /**
     * Prefix added to class names that start with a dot, so short names can point into this
     * package.
     */
    private static final String DEFAULT_PKG_NAME = "com.valtato.monitor.lmsdk";
    /**
     * The single instance is created on the first getInstance call and kept for the process
     * lifetime.
     */
    private static MonitorManage instance;
    /**
     * Collectors in manifest order; collectInit clears and refills the list, and every fan-out
     * method walks it in that order.
     */
    private ArrayList<MonitorListener> listenerArrayList;
    /**
     * Only one upload listener of each kind is held; registering again replaces the earlier one.
     */
    private uploadMonitorLogListener monitorLogListener;
    private uploadMonitorChannelListener monitorChannelListener;

    /**
     * Set by collectLogin and passed to collectors as userName in collectLeval; it stays null
     * until a login has been recorded.
     */
    private String account = null;

    private MonitorManage() {
        listenerArrayList = new ArrayList<>();
    }

    public static MonitorManage getInstance() {

        // After the first call, every later call returns the same object.
        if (null == instance) {
            synchronized (MonitorManage.class) {
                instance = new MonitorManage();
            }
        }

        return instance;
    }

    public void addMonitorListener(uploadMonitorLogListener monitorLogListener) {
        this.monitorLogListener = monitorLogListener;
    }

    public void addMonitorChannelListener(uploadMonitorChannelListener monitorChannelListener) {
        this.monitorChannelListener = monitorChannelListener;
    }

    public interface uploadMonitorLogListener {
        void uploadData(Map<String, String> map);
    }

    /**
     * Maps are forwarded as-is; with no listener registered they are dropped without notice.
     */
    public void setMapData(Map<String, String> map) {
        if (monitorLogListener != null) {
            monitorLogListener.uploadData(map);
        }
    }

    public interface uploadMonitorChannelListener {
        void uploadData(Map<String, String> map);
    }

    public void setChannelMapData(Map<String, String> map) {
        if (monitorChannelListener != null) {
            monitorChannelListener.uploadData(map);
        }
    }

    /**
     * All the fan-out methods below pass their arguments to each loaded collector in turn, and an
     * exception from one collector stops the rest.
     */
    public void onLaunchApp(Context context) {
        for (MonitorListener ml : listenerArrayList) {
            ml.onLaunchApp(context);
        }
    }

    public void collectInit(Application activity, String channelName, String channelVersion) {
        // Clearing first means a second collectInit replaces the collectors instead of adding
        // duplicates, and each reload creates new instances with fresh state.
        listenerArrayList.clear();
        //读取监听类名列表
        String name = ManifestUtil.getMetaString(activity, "lm_module_collect_name");
        if (TextUtils.isEmpty(name)) {
            return;
        }

        // Entries are not trimmed, so "a, .TTCollect" keeps a leading space and that class fails
        // to load; empty entries such as the gap in "a,,b" are skipped.
        String[] classNameList = name.split(",");
        for (String className : classNameList) {
            if (TextUtils.isEmpty(className)) {
                continue;
            }
            Log.d(TAG, "add a monitor listener:" + className);
            // A null result, meaning the class could not be loaded or created, is skipped so one
            // bad entry does not stop the others.
            MonitorListener monitorListener = newApplicationInstance(className);
            if (monitorListener != null) {
                listenerArrayList.add(monitorListener);
            }
        }

        // Every collector is built before any is initialized, and each is then initialized with
        // the same channel name and version.
        for (MonitorListener ml : listenerArrayList) {
            Log.d(TAG, "load class:" + String.valueOf(ml.getClass()));

            ml.initMonitor(activity, channelName, channelVersion);
        }
    }

    public void collectLogin(String loginType, String userId) {

        // The account is saved before the collectors are called, so later collectLeval calls pass
        // this user id on as userName.
        account = userId;
        for (MonitorListener ml : listenerArrayList) {
            ml.collectLogin(loginType, userId);
        }
    }

    public void collectRegister(String registerType, String userId) {
        for (MonitorListener ml : listenerArrayList) {
            ml.collectRegister(registerType, userId);
        }
    }

    public void onResume(Context activity) {
        for (MonitorListener ml : listenerArrayList) {
            ml.onResume(activity);
        }
    }

    public void onPause(Context activity) {
        for (MonitorListener ml : listenerArrayList) {
            ml.onPause(activity);
        }
    }

    public void collectPay(Context context, String orderId, String productId, String productName,
                           int productCount, String currencyType, String payType, String url, float currencyAmount, boolean succ) {
        for (MonitorListener ml : listenerArrayList) {
            ml.collectPay(context, orderId, productId, productName, productCount, currencyType, payType, url, currencyAmount, succ);
        }
    }

    public void collectOrderId(Context context, String productId, String productName, String productNum, float curPayMoney) {
        for (MonitorListener ml : listenerArrayList) {
            ml.collectOrderId(context, productId, productName, productNum, curPayMoney);
        }
    }

    public void onExit(Context context) {
        for (MonitorListener ml : listenerArrayList) {
            ml.onExit(context);
        }
    }

    public void collectLeval(Context context, int type, String loginType, String userId, String gradeLaunchType, String gradeLaunchName,
                             int partyId, long curLevel) {
        for (MonitorListener ml : listenerArrayList) {
            // The stored account goes in the userName position.
            ml.collectLeval(context, type, loginType, userId, gradeLaunchType, gradeLaunchName, account, partyId, curLevel);
        }
    }

    /**
     * A name starting with "." is resolved against DEFAULT_PKG_NAME, so ".TTCollect" becomes
     * com.valtato.monitor.lmsdk.TTCollect. An unknown or non-instantiable class is logged and
     * returns null. A class that is not a MonitorListener throws ClassCastException, which is
     * not caught.
     */
    private MonitorListener newApplicationInstance(String delegateClassName) {
        if (delegateClassName == null) {
            return null;
        }
        if (TextUtils.isEmpty(delegateClassName)) {
            return null;
        }
        if (delegateClassName.startsWith(".")) {
            delegateClassName = DEFAULT_PKG_NAME + delegateClassName;
        }
        try {
            Class<?> delegateClass = Class.forName(delegateClassName);
            MonitorListener delegate = (MonitorListener) delegateClass.newInstance();
            return delegate;
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            Log.e(TAG, "load class failed:" + delegateClassName, e);
            return null;
        }
    }
}
