package com.valtato.monitor.lmsdk;

import android.content.Context;

import fusion.lm.communal.utils.various.ManifestUtil;

/**
 * The attribution settings of this build: the app id from the manifest's "tt_app_id" meta-data,
 * and whether the attribution service has been started.
 */
public class Distribute {

    private static final Distribute instance = new Distribute();
    /**
     * volatile, so a write from one thread is seen by the others.
     */
    private volatile boolean is_tt_initSuc;

    public static Distribute getInstance() {
        return instance;
    }

    public String getTt_app_id(Context context) {
        // The value comes straight from the manifest meta-data under this key.
        return ManifestUtil.getMetaString(context, "tt_app_id");
    }

    public void setIs_tt_initSuc(boolean is_tt_initSuc) {
        this.is_tt_initSuc = is_tt_initSuc;
    }
}
