/*
 * Holds the base addresses of each service group in one shared instance and builds request URLs
 * from them. init fills the addresses from a JSON object keyed by short names. getBaseUrl maps a
 * TYPE_ constant to its address, and the getUrl variants either add a path after a slash or add ct
 * and ac query parameters. Until init succeeds, every address is an empty string, so built URLs
 * hold only the path or the query part.
 */
package fusion.lm.communal.urlRequest;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PolymerUrls {

    /**
     * Each TYPE_ value picks one base address in getBaseUrl; any value outside 0 to 8 gives an
     * empty address.
     */
    public final static int TYPE_ZF=0;
    /**
     * 用户系统
     */
    public final static int TYPE_USER=1;
    /**
     * 互娱接口
     */
    public final static int TYPE_HB=2;

    /**
     * 获取个人账号信息接口
     */
    public final static int TYPE_RHA=3;
    /**
     * 渠道反哺信息接口
     */
    public final static int TYPE_PFA=4;
    /**
     * 计费系统接口
     */
    public final static int TYPE_PFP=5;
    public final static int TYPE_PFL=6;
    /**
     * 公告 新版
     */
    public final static int TYPE_NOTICE_X = 7;
    /**
     * 公告 旧版
     */
    public final static int TYPE_NOTICE_Y = 8;

    public static String PARPY_URL = "";

    /**
     * Each address stays empty until init reads its key from the JSON.
     */
    private String zf = "";
    /**
     * 用户系统
     */
    private String user = "";
    /**
     * 第三方渠道链接(平台接口)
     */
    private String hb = "";
    /**
     * 获取账户余额
     */
    private String rha = "";
    /**
     * 渠道反哺
     */
    private String pfa = "";
    /**
     * 计费下单，回调
     */
    private String pfp = "";
    private String pfl = "";

    private String notice_x = "";

    private String notice_y = "";

    /**
     * Created eagerly at class load, so getInstance never returns null and every caller shares the
     * same addresses.
     */
    private static PolymerUrls _instance = new PolymerUrls();

    public static PolymerUrls getInstance() {
        return _instance;
    }


    /**
     * 初始化 接口集合
     * @param parpyUrl
     */
    public void init(String parpyUrl) {
        // An empty or null argument leaves all addresses unchanged.
        if (TextUtils.isEmpty(parpyUrl)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(parpyUrl);
            // optString gives "" for a missing key, so keys absent from the JSON reset that
            // address to empty.
            zf = jsonObject.optString("zf", "");
            user = jsonObject.optString("user", "");
            hb = jsonObject.optString("hb", "");
            rha = jsonObject.optString("rha", "");
            pfa = jsonObject.optString("pfa", "");
            pfp = jsonObject.optString("pfp", "");
            pfl = jsonObject.optString("pfl", "");
            notice_x = jsonObject.optString("notice_x", "");
            notice_y = jsonObject.optString("notice_y", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取接口全路径
     * @param type 接口类型
     * @param path 接口路径
     * @return
     */
    public String getUrl(int type, String path) {
        // A fresh buffer is returned, so appending does not change the stored address. For
        // example, base "api" and path "login" give "api/login"; with an unknown type the result
        // is "/login".
        StringBuffer urlStringBuffer = getBaseUrl(type);
        if (!urlStringBuffer.toString().endsWith("/"))
            urlStringBuffer.append("/");
        urlStringBuffer.append(path);
        return urlStringBuffer.toString();
    }

    public String getUrl(int type, String path,String ac) {
        // Passes the base address as the first argument of the String overload, which appends the
        // ct and ac query rather than a path.
        return getUrl(getBaseUrl(type).toString(),path,ac);
    }
    /**
     * 获取接口全路径
     * @param type 接口基础地址
     * @param ct ct值
     * @param ac ac值
     * @return
     */
    public String getUrl(String type, String ct,String ac) {

        return getUrlStringBuffer(type,ct,ac).toString();
    }
    /**
     * 获取接口全路径
     * @param type 接口基础地址
     * @param ct ct值
     * @param ac ac值
     * @return
     */
    public StringBuffer getUrlStringBuffer(String type, String ct,String ac) {
        //1:判断ct 2:判断ac 3:ac是否为空
        StringBuffer urlStringBuffer = new StringBuffer(type);
        //ct
        urlStringBuffer.append("?");
        // The "?" is added even when ct is empty, and "&" follows it in every case. For example,
        // base "b", ct "user" and empty ac give "b?ct=user&".
        if (!TextUtils.isEmpty(ct)) {
            urlStringBuffer.append("ct=");
            urlStringBuffer.append(ct);
        }
        //ac
        urlStringBuffer.append("&");
        if (!TextUtils.isEmpty(ac)) {
            urlStringBuffer.append("ac=");
            urlStringBuffer.append(ac);
        }
        return urlStringBuffer;
    }

    /**
     * 获取 baseUrls
     * @param type
     * @return
     */
    public StringBuffer getBaseUrl(int type) {
        // Returns a new StringBuffer on each call, so callers may append to it freely.
        StringBuffer baseUrl;
        switch (type) {
            case TYPE_USER:
                baseUrl = new StringBuffer(user);
                break;
            case TYPE_HB:
                baseUrl = new StringBuffer(hb);
                break;
            case TYPE_RHA:
                baseUrl = new StringBuffer(rha);
                break;
            case TYPE_PFA:
                baseUrl = new StringBuffer(pfa);
                break;
            case TYPE_PFP:
                baseUrl  = new StringBuffer(pfp);
                break;
            case TYPE_PFL:
                baseUrl  = new StringBuffer(pfl);
                break;
            case TYPE_ZF:
                baseUrl  = new StringBuffer(zf);
                break;
            case TYPE_NOTICE_X:
                baseUrl = new StringBuffer(notice_x);
                break;
            case TYPE_NOTICE_Y:
                baseUrl = new StringBuffer(notice_y);
                break;
            default:
                baseUrl = new StringBuffer();
                break;
        }
        return  baseUrl;
    }

    /**
     * true selects the notice_y address, matching TYPE_NOTICE_Y, and false selects notice_x.
     */
    public String getNotice(boolean isOld) {
        String notice;
        if (isOld) {
            notice = notice_y;
        } else {
            notice = notice_x;
        }
        return notice;
    }
}
