/*
 * Reads the SDK's game and channel settings from the host app's manifest meta-data into one lazily
 * created, process-wide instance and hands them out as strings. getInstance builds the instance
 * once under a class lock, and the constructor reads every value through the Context that
 * FusionCommonSdk holds at that moment. The package id, plan id and platform name can be replaced
 * later through setters. Every other value keeps what was read at construction.
 */
package fusion.lm.communal.primary;

import android.content.Context;

import fusion.lm.communal.utils.various.ManifestUtil;
import fusion.lm.means.proxy.FusionCommonSdk;

public class PolymerParams {
    public static final String SDK_VERSION = "2.3";
    public static final int SDK_VERSION_INT = 3;
    private String naf_game_id;
    private String naf_game_name;
    private String naf_package_id;
    private String naf_pf_gameid;
    private String naf_pf_key;
    private String naf_app_id;
    private String naf_appkey;
    private String tf_planId;
    private String tf_pfname;
    /**
     * Captured when the class loads, so it can still be null if FusionCommonSdk has no context
     * yet. That is why the constructor fetches it again.
     */
    private static Context context = FusionCommonSdk.getInstance().getContext();
    /**
     * Marked volatile so that a thread passing getInstance's unlocked null check sees a fully
     * constructed object, with all its fields set.
     */
    private volatile static PolymerParams instance = null;

    /**
     * Uses double-checked locking. The outer check skips the lock once the instance exists. The
     * inner check stops two threads that both saw null from each building an instance.
     */
    public static PolymerParams getInstance() {
        if (instance == null) {
            synchronized (PolymerParams.class) {
                if (instance == null) {
                    instance = new PolymerParams();
                }
            }
        }
        return instance;
    }

    private PolymerParams() {
        // Retries the lookup in case the static field was filled before FusionCommonSdk had a
        // context.
        if (context == null) {
            context = FusionCommonSdk.getInstance().getContext();
        }
        // Integer meta-data becomes a String through concatenation, so a stored value of 1001 is
        // returned as "1001".
        this.naf_game_id = ManifestUtil.getMetaInt(context, "fusion_lm_game_id") + "";//游戏id
        this.naf_game_name = ManifestUtil.getMetaString(context, "fusion_lm_game_name");//游戏名称
        this.naf_package_id = ManifestUtil.getMetaInt(context, "fusion_lm_package_id") + "";
        this.naf_pf_gameid = ManifestUtil.getMetaInt(context, "fusion_lm_gameid") + "";
        this.naf_pf_key = ManifestUtil.getMetaString(context, "fusion_pf_key");
        this.naf_appkey = ManifestUtil.getMetaString(context, "fusion_lm_app_key");
        this.tf_planId = ManifestUtil.getMetaInt(context, "fusion_lm_planId") + "";
        this.tf_pfname = ManifestUtil.getMetaString(context, "fusion_lm_pfname");
    }

    public String getFusionGameId() {
        return naf_game_id;
    }

    public String getFusionGameName() {
        return naf_game_name;
    }

    public String getFusionPackageId() {
        return naf_package_id;
    }

    /**
     * Overrides the manifest value for the rest of the process, so getFusionPackageId returns
     * whatever was set last.
     */
    public void setNaf_package_id(String naf_package_id) {
        this.naf_package_id = naf_package_id;
    }

    public String getFusionPfGameId() {
        return naf_pf_gameid;
    }

    public String getNafPfKey() {
        return naf_pf_key;
    }

    public String getNafAppId() {
        return naf_app_id;
    }

    public String getFusionAppKey() {
        return naf_appkey;
    }

    /**
     * Like setNaf_package_id, this replaces the manifest value; getTf_planId returns the
     * replacement from then on.
     */
    public void setTf_planId(String tf_planId) {
        this.tf_planId = tf_planId;
    }

    public void setTf_pfname(String tf_pfname) {
        this.tf_pfname = tf_pfname;
    }

    public String getTf_planId() {
        return tf_planId;
    }

    public String getTf_pfname() {
        return tf_pfname;
    }

    @Override
    public String toString() {
        return "PolymerParams{" +
                "naf_game_id='" + naf_game_id + '\'' +
                ", naf_game_name='" + naf_game_name + '\'' +
                ", naf_package_id='" + naf_package_id + '\'' +
                ", naf_pf_gameid='" + naf_pf_gameid + '\'' +
                ", naf_pf_key='" + naf_pf_key + '\'' +
                ", naf_app_id='" + naf_app_id + '\'' +
                ", naf_appkey='" + naf_appkey + '\'' +
                '}';
    }
}
