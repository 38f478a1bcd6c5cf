/*
 * Fixed values shared across the SDK: service base URLs, asset and storage paths, a click
 * interval, and version and package identifiers. The server hosts are chosen once, at class load,
 * from ReleaseSwitch.ON_LINE, so changing that flag later has no effect on values already read.
 */
package cn.lm.sdk.apiAndCallback;

import fusion.lm.communal.ReleaseSwitch;

public class Constants {

    /**
     * When ON_LINE is true both hosts use HTTPS production addresses; otherwise they use test
     * hosts. The base URL ends in a slash and the log URL does not, so code that appends paths
     * must treat them differently.
     */
    public static final String  BASIC_GAMECENTER_URL = ReleaseSwitch.ON_LINE ? "https://pf-api.gamevendor.example/":"http://test.pf-api.gamevendor.example/";
    public static final String LOG_SEND_URL = ReleaseSwitch.ON_LINE ? "https://pf-log.gamevendor.example":"http://test.pf-log.gamevendor.example";
    public static final String ALIPAY_URL="https://d.alipay.com";
    /**
     * Ends with "?", so query parameters are appended straight after it.
     */
    public static final String PAY_404_URL = "https://mduser.payvendor.example/v1/alipay404?";

    public static final String JS_INTERFACE_NAME = "GAMESDK";//js 接口引用的名字，不要修改
    public static final int HTTP_RESULT_CODE = 0;
    public static final String ASSETS_RES_PATH = "lm_res/";

    public static final String SP_FLOAT_CONFIG_URL = "float_config_url";

    public static final String ACCOUNT_PASSWORD_FILE ="/Android/data/lm/ZM.DAT";

    public static final String RED_DOT_UPDATE_URL = "https://apk.gamevendor.example/qxsdk/qx_update.json";
    public static final String ACCOUNT_NOTICE_UPDATE_URL = "https://apk.gamevendor.example/yisdk/lm_sdk_conf.json";

    public static final String SDK_VERSION = "2.8";

    public static final long CLICK_INTER = 1000;

    public static final String FROM_PAGE = "from_page";

    public static final String SDK_PAG = "cn.md.charge.widget";
    public static final int SDK_PAG_Code = 3;

}
