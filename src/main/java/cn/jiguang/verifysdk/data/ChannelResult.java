/*
 * Holds one carrier channel's answer within a call: operator, channel, code, message, token,
 * masked phone and extras. Every setter goes through the seven-argument setResult, which
 * overwrites all result fields at once, so a shorter overload resets the fields it does not take
 * to null. The operator changes only when a non-empty one is given.
 */
package cn.jiguang.verifysdk.data;

import android.os.SystemClock;
import android.text.TextUtils;

/** One carrier channel's answer within a call; a pre-login answer is also what gets cached. */
public class ChannelResult {
    public String channel;
    public String operator;
    public int code;
    public String message;
    public String token;
    public String phone;
    public String extra;
    public String gwAuth;
    /** When the answer came, on the elapsed-time clock. */
    public final long time = SystemClock.elapsedRealtime();

    /**
     * Channel starts equal to the operator, and no setResult changes it afterwards.
     */
    public ChannelResult(String operator) {
        this.operator = operator;
        this.channel = operator;
    }

    public void setResult(String op, int code, String msg, String token) {
        setResult(op, code, msg, token, null, null, null);
    }

    public void setResult(String op, int code, String msg, String token, String extra) {
        setResult(op, code, msg, token, null, extra, null);
    }

    public void setResult(String op, int code, String msg, String token, String phone, String extra) {
        setResult(op, code, msg, token, phone, extra, null);
    }

    public void setResult(String op, int code, String msg, String token, String phone, String extra, String gwAuth) {
        // A null or empty op keeps the operator already held; for example, setResult(7000, msg,
        // token) leaves "CM" from the constructor in place.
        if (!TextUtils.isEmpty(op)) {
            this.operator = op;
        }
        this.code = code;
        this.message = msg;
        this.token = token;
        this.phone = phone;
        this.extra = extra;
        this.gwAuth = gwAuth;
    }

    /**
     * Here token comes before msg, unlike the String-first overloads; each is still stored in its
     * own field.
     */
    public void setResult(int code, String token, String msg, String op) {
        setResult(op, code, msg, token);
    }

    public void setResult(int code, String msg, String token) {
        setResult(null, code, msg, token);
    }

    public void setError(String op, int code, String msg, String token) {
        setResult(op, code, msg, token);
    }

    public void setTokenResult(String op, int code, String msg, String token, String extra) {
        setResult(op, code, msg, token, extra);
    }

    public void setLoginResult(String op, int code, String msg, String token, String extra) {
        setResult(op, code, msg, token, extra);
    }

    public void setPreLoginResult(String op, int code, String msg, String token, String phone, String extra) {
        setResult(op, code, msg, token, phone, extra);
    }

    /**
     * Status and authType are not stored; desc becomes the message and encryptMsg goes into extra.
     */
    public void setTokenResult(int code, String status, String token, String desc, String encryptMsg, String authType) {
        setResult(null, code, desc, token, null, encryptMsg);
    }

    /**
     * Status is not stored; authType goes into extra.
     */
    public void setLoginResult(int code, String status, String token, String desc, String authType) {
        setResult(null, code, desc, token, null, authType);
    }

    @Override
    public String toString() {
        // The token appears only as "***" or null, so a log shows whether one exists without its
        // value.
        return "ChannelResult{channel=" + channel + ", operator=" + operator + ", code=" + code + ", message=" + message
                + ", token=" + (token == null ? null : "***") + ", phone=" + phone + '}';
    }
}
