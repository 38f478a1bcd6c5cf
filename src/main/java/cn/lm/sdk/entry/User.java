/*
 * Builds an account from the JSON text of a login or register answer, mapping its snake_case keys
 * to fields. Afterwards the fields are reachable only through getters, so a parsed User never
 * changes. Text that is not a JSON object still yields a User, whose strings are empty and whose
 * numbers are 0.
 */
package cn.lm.sdk.entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A platform account as a login or register answer gives it.
 */
public class User {

    private String uid;
    private String name;
    private String password;
    private String phone;
    private String email;
    private String sign;
    private String timestamp;
    private String old_uid;
    private int chargeLimit;
    private int realNameStatus;
    private int loginRealNameCfg;
    private int riskTipsCfg;
    private int chargeLimitViewCfg;
    private String gmUrl;
    private int age;
    private int isVisitor;

    /** The account from a login or register answer's decrypted data; empty fields when it is not JSON. */
    public static User parseJson(String msg) {
        JSONObject json;
        try {
            json = new JSONObject(msg);
        } catch (JSONException e) {
            // Falling back to an empty object means a malformed answer is not reported. Every
            // field below then reads as an empty string or 0, so callers get an empty uid rather
            // than an error.
            json = new JSONObject();
        }
        User r = new User();
        // optString falls back to an empty string, never null, when a key is missing.
        r.uid = json.optString("user_id");
        r.name = json.optString("user_name");
        r.password = json.optString("password");
        r.phone = json.optString("phone");
        r.email = json.optString("email");
        r.sign = json.optString("sign");
        r.timestamp = json.optString("timestamp");
        r.old_uid = json.optString("old_user_id");
        // optInt gives 0 for a missing key or for a value that cannot be read as a number, and it
        // converts numeric strings, so "18" becomes 18.
        r.chargeLimit = json.optInt("charge_limit");
        r.realNameStatus = json.optInt("real_name_status");
        r.loginRealNameCfg = json.optInt("login_real_name_cfg");
        r.riskTipsCfg = json.optInt("risk_tips_cfg");
        r.chargeLimitViewCfg = json.optInt("charge_limit_view_cfg");
        r.gmUrl = json.optString("gm_url");
        r.age = json.optInt("age");
        r.isVisitor = json.optInt("is_visitor");
        return r;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getOld_uid() {
        return old_uid;
    }

    public int getChargeLimit() {
        return chargeLimit;
    }

    public int getRealNameStatus() {
        return realNameStatus;
    }

    public int getLoginRealNameCfg() {
        return loginRealNameCfg;
    }

    public int getRiskTipsCfg() {
        return riskTipsCfg;
    }

    public int getChargeLimitViewCfg() {
        return chargeLimitViewCfg;
    }

    public String getGmUrl() {
        return gmUrl;
    }

    public int getAge() {
        return age;
    }

    public int getIsVisitor() {
        return isVisitor;
    }

}
