/*
 * Sets up the SDK implementation once, on a dedicated background handler thread, and holds
 * settings that callers store before that happens. Each setting is a value with a pending flag,
 * and applySettings forwards only the flagged ones to the current implementation, then loads the
 * channel list into it. initAsync posts initOnce to the thread. A result of 1 sets initialized, so
 * later calls answer 1 at once without posting. The implementation starts as DefaultVerifyImpl and
 * is replaced by NotInitJVerification when the environment check fails.
 */
package cn.jiguang.verifysdk.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import cn.jiguang.verifysdk.smsinfo.SmsCodeInfo;
import cn.jiguang.verifysdk.api.JVerificationInf;
import cn.jiguang.verifysdk.env.EnvUtils;
import cn.jiguang.verifysdk.env.VersionInfo;
import cn.jiguang.verifysdk.impl.DefaultVerifyImpl;
import cn.jiguang.verifysdk.impl.NotInitJVerification;
import cn.jiguang.verifysdk.callback.AuthFactory;
import cn.jiguang.verifysdk.channel.ChannelUtils;

import java.util.Map;
import java.util.Set;

public class SdkInitializer {
    /**
     * Captured by the first initAsync call that has a non-null context, and kept after that.
     * applySettings hands it to ChannelUtils.
     */
    private static Context appContext;

    /**
     * Read once, when the class loads.
     */
    public static final int platformType = VersionInfo.getPlatformType();

    /**
     * Each Pending flag marks its value for applySettings, which forwards that value once and then
     * clears the flag. The pairs below follow the same pattern.
     */
    public static boolean debugModePending = false;
    public static boolean debugMode = false;

    public static boolean hostsPending;
    public static String hosts;

    public static boolean testPending;
    public static Bundle testParams;

    public static boolean cmDebugPending;
    public static boolean cmDebug;

    public static boolean controlWifiPending;
    public static boolean controlWifiSwitch;

    public static boolean smsIntervalPending;
    public static long smsIntervalTime;

    public static boolean testObjectPending;
    public static Map<String, Object> testObject;


    /**
     * Set only by initAsync's wrapped callback on code 1. Once it is true, initAsync and initOnce
     * answer 1 without doing any work.
     */
    public static boolean initialized = false;

    /**
     * getSdkImpl returns whichever implementation is current. selectImpl replaces this one when
     * the environment is unsupported.
     */
    private static JVerificationInf sdkImpl = new DefaultVerifyImpl();

    /**
     * A single thread runs initialisation in order. If two initAsync calls are made before the
     * first finishes, the second queued initOnce finds initialized already set and skips
     * selectImpl.
     */
    private static final Handler handler;
    static {
        HandlerThread thread = new HandlerThread("JvHHandler");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static JVerificationInf getSdkImpl() {
        return sdkImpl;
    }

    /**
     * Settings are applied after the choice is made, so they reach whichever implementation was
     * selected.
     */
    private static void selectImpl(Context context) {
        if (!EnvUtils.isSupported(context)) {
            SdkInitializer.sdkImpl = new NotInitJVerification();
        }

        applySettings();
    }


    /**
     * callback must be non-null. It runs on the caller's thread when init is already done, and on
     * the handler thread otherwise.
     */
    public static void initAsync(final Context context, final AuthFactory callback) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
        if (initialized) {
            callback.onComplete(1);
        } else {
            SdkInitializer.handler.post(new Runnable() {
                @Override
                public void run() {
                    SdkInitializer.initOnce(context, new AuthFactory() {
                        @Override
                        public void onComplete(int code) {
                            // Only code 1 marks init as done; initOnce currently always reports 1.
                            if (1 == code) {
                                SdkInitializer.initialized = true;
                            }
                            callback.onComplete(code);
                        }
                    });


                }
            });
        }
    }

    /**
     * Runs on the handler thread after initAsync has stored appContext, so ChannelUtils gets a
     * non-null context whenever initAsync was given one.
     */
    private static void applySettings() {
        if (debugModePending) {
            debugModePending = false;
            sdkImpl.setDebugMode(SdkInitializer.debugMode);
        }
        if (SdkInitializer.hostsPending) {
            SdkInitializer.hostsPending = false;
            SdkInitializer.sdkImpl.setHosts(SdkInitializer.hosts);
        }
        if (SdkInitializer.testPending) {
            SdkInitializer.testPending = false;
            SdkInitializer.sdkImpl.setTest(SdkInitializer.testParams);
        }
        if (SdkInitializer.cmDebugPending) {
            SdkInitializer.cmDebugPending = false;
            SdkInitializer.sdkImpl.setCMDebug(SdkInitializer.cmDebug);
        }
        if (SdkInitializer.controlWifiPending) {
            SdkInitializer.controlWifiPending = false;
            SdkInitializer.sdkImpl.setControlWifiSwitch(SdkInitializer.controlWifiSwitch);
        }
        if (SdkInitializer.smsIntervalPending) {
            SdkInitializer.smsIntervalPending = false;
            SdkInitializer.sdkImpl.setSmsIntervalTime(SdkInitializer.smsIntervalTime);
        }
        // The instance is discarded; only its construction happens here.
        new SmsCodeInfo();
        ChannelUtils.init(appContext);
        Set<String> channelList = ChannelUtils.getChannels();
        sdkImpl.setSDKLoaclChannel(channelList);
    }

    /**
     * Repeats the check because posts queued before the first completion run after initialized is
     * set.
     */
    private static void initOnce(Context context, final AuthFactory callback) {
        if (SdkInitializer.initialized) {
            callback.onComplete(1);
        } else {
            selectImpl(context);
            callback.onComplete(1);
        }
    }
}
