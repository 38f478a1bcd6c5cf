/*
 * Turns the platform's raw init answer into a read-only object. The top level gives the status
 * code and message. The nested data block is decrypted with a key made from its own timestamp and
 * gives the page addresses, the integer switches for the login and register screens, and the two
 * optional notices.
 */
package cn.lm.sdk.entry;

import org.json.JSONException;
import org.json.JSONObject;

import cn.lm.sdk.util.EncoderUtil;
import cn.lm.sdk.util.StrUtil;
import fusion.lm.communal.utils.encode.Encryption;

/**
 * The platform's init answer: status, the login screen's switches, the agreement, policy and help
 * pages, and the notices.
 */
public class InitResult {

    /**
     * Stays -1 when the answer has no code key.
     */
    private int code;
    private String message;
    private String agreementUrl;
    private String policyUrl;
    private String helpUrl;
    private int hongbao;
    private int phoneAuth;
    private int phoneLoginCfg;
    private int regAutoPwdCfg;
    private int regUiCfg;
    private InitNotice initNotice;
    private LoginNotice loginNotice;

    /**
     * Reads a raw init answer {"code":..,"msg":..,"data":{"d":..,"ts":..}}, decrypting d; null when
     * it is not JSON.
     */
    public static InitResult parseJson(String json) {
        try {
            JSONObject top = new JSONObject(json);
            InitResult r = new InitResult();
            r.code = top.optInt("code", -1);
            r.message = top.optString("msg");
            JSONObject data = top.optJSONObject("data");
            // Without a data block, only code and message are filled: the addresses stay null, the
            // switches stay 0 and both notices stay null.
            if (data != null) {
                String md5 = EncoderUtil.encodeByMD5(data.optString("ts"));
                // The key comes from ts: its MD5 digest is written twice end to end and then
                // passed through StrUtil.getEvenStr. If the decrypted text is not a JSON object,
                // the JSONException is caught below and the whole parse returns null, even though
                // code and message were already read.
                JSONObject d = new JSONObject(Encryption.decrypt(data.optString("d"), StrUtil.getEvenStr(md5 + md5)));
                r.agreementUrl = d.optString("agreement_url");
                r.policyUrl = d.optString("policy_url");
                r.helpUrl = d.optString("help_url");
                r.hongbao = d.optInt("hongbao");
                r.phoneAuth = d.optInt("phone_auth");
                r.phoneLoginCfg = d.optInt("phone_login_cfg");
                r.regAutoPwdCfg = d.optInt("reg_auto_passwd_cfg");
                r.regUiCfg = d.optInt("reg_ui_cfg");
                JSONObject notice = d.optJSONObject("init_notice");
                // A notice that is absent or is not a JSON object stays null, so readers must
                // check getInitNotice and getLoginNotice for null before use.
                r.initNotice = notice == null ? null : InitNotice.parse(notice);
                notice = d.optJSONObject("login_notice");
                r.loginNotice = notice == null ? null : LoginNotice.parse(notice);
            }
            return r;
        } catch (JSONException e) {
            // Null covers two cases: text that is not JSON at all, and a data block that does not
            // decrypt to JSON.
            return null;
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public String getPolicyUrl() {
        return policyUrl;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public int getHongbao() {
        return hongbao;
    }

    public int getPhoneAuth() {
        return phoneAuth;
    }

    public int getPhoneLoginCfg() {
        return phoneLoginCfg;
    }

    public int getRegAutoPwdCfg() {
        return regAutoPwdCfg;
    }

    public int getRegUiCfg() {
        return regUiCfg;
    }

    public InitNotice getInitNotice() {
        return initNotice;
    }

    public LoginNotice getLoginNotice() {
        return loginNotice;
    }

    @Override
    public String toString() {
        // Only code, message and phoneAuth are printed; the addresses, the other switches and the
        // notices are left out.
        return "InitResult{code=" + code + ", message='" + message + "', phoneAuth=" + phoneAuth + "}";
    }
}
