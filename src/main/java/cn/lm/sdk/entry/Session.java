/*
 * A mutable record of one account, whose public fields are read and written directly with no
 * checks. Numeric fields are 0 and strings null until assigned. toString prints only sessionId,
 * userName and mobile, so password, sign and the other fields stay out of logs.
 */
package cn.lm.sdk.entry;

/**
 * The logged-in (or last saved) account as the SDK keeps it.
 */
public class Session {

    public String sessionId;
    public String oldId;
    public String userName;
    public String password;
    public String newPassword;
    public String mobile;
    public String email;
    public String gameId;
    public String timestamp;
    public String sign;
    public String gmUrl;
    public int money;
    public int autoLogin;
    public long lastLoginTime;
    public int age;
    public int isVisitor;
    public int realNameStatus;
    public int loginRealNameCfg;
    public int chargeLimit;
    public int chargeLimitViewCfg;
    public int riskTipsCfg;
    public int attentionHavePrizeStatus;

    @Override
    public String toString() {
        return "Session{sessionId='" + sessionId + "', userName='" + userName + "', mobile='" + mobile + "'}";
    }
}
