package cn.jiguang.verifysdk.data;

import android.content.Context;
import android.os.Handler;

import cn.jiguang.verifysdk.core.LoginResultCallback;

import java.util.UUID;

/**
 * One pre-login, login or token request. Carrier helpers fill it and complete it with a code,
 * which goes to the call's handler as a message; the handler turns it into the final result,
 * marks the call done and the result reaches the callback through notifyResult.
 */
public class VerifyCall {
    public enum AuthType {PreLogin, LoginAuth, GetToken}

    public final Context context;
    private final Handler handler;
    public final AuthType authType;
    public final long startTime;
    public final long timeout;
    public final String sessionId = UUID.randomUUID().toString();
    public VerifyResult result;
    /** The app's verify config; authContext is the same. */
    public OperatorInfo config;
    public OperatorInfo authContext;
    /** The token on success, else a message. */
    public String content;
    public String operator;
    public String appId;
    public String token;
    public String maskedNumber;
    public String gwAuth;
    public String extra;
    public String tag;
    public boolean autoDismiss = true;
    /**
     * volatile because carrier callbacks read it to drop answers that arrive after the call ended.
     */
    public volatile boolean done;
    public boolean retried;
    /** 1 once the login page shows, 2 once its login has been clicked. */
    public int state;
    private int code;
    private LoginResultCallback callback;

    public VerifyCall(Context context, Handler handler, AuthType authType, long startTime, long timeout) {
        this.context = context;
        this.handler = handler;
        this.authType = authType;
        this.startTime = startTime;
        this.timeout = timeout;
    }

    public void complete(int code) {
        // The code becomes the message's what and the call its obj; the result is handled on the
        // handler's thread, never on the caller's.
        handler.sendMessage(handler.obtainMessage(code, this));
    }

    public void finish(int code) {
        complete(code);
    }

    public void postDelayed(int what, long delayMillis) {
        handler.sendMessageDelayed(handler.obtainMessage(what, this), delayMillis);
    }

    public void removeMessage(int what) {
        // Only messages whose obj is this call are removed, so other calls on the same handler
        // keep theirs.
        handler.removeMessages(what, this);
    }

    /**
     * Like recordStep and cancelTimeout, this only removes a pending message.
     */
    public void setStatus(int what) {
        removeMessage(what);
    }

    public void recordStep(int what) {
        removeMessage(what);
    }

    public void cancelTimeout(int what) {
        removeMessage(what);
    }

    public void markDone() {
        done = true;
    }

    public void cleanup() {
        markDone();
    }

    /** Lets the call run once more, as a retry. */
    public void reset() {
        // Clearing done lets carrier callbacks fill the call again; content is cleared so an
        // earlier message does not reach the new result.
        retried = true;
        done = false;
        content = null;
    }

    /** The user gave up the call. */
    public void cancel(int reason) {
        // The reason goes into content, and the call ends through the handler like any other, with
        // code 6002.
        content = "user cancel (" + reason + ")";
        complete(6002);
    }

    /** The login page takes over the timing: the call's own timeout is dropped. */
    public void prepareLogin() {
        // 2005 is also what a CM answer removes when it arrives, so either one ends the same
        // pending timeout.
        removeMessage(2005);
    }

    public void markPreLogin() {
        prepareLogin();
    }

    public void setState(int state) {
        this.state = state;
    }

    public void start() {
        // Sets 2, the clicked-login state, without passing through 1.
        state = 2;
    }

    public void setCallback(LoginResultCallback callback) {
        this.callback = callback;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void notifyResult() {
        // Reports the code from setCode, 0 until then; without a callback nothing is sent.
        if (callback != null) {
            callback.onResult(code, content, operator);
        }
    }

    public void notifyLoginResult() {
        notifyResult();
    }

    public void notifyPreLoginResult() {
        notifyResult();
    }

    @Override
    public String toString() {
        return "VerifyCall{" + authType + ", code=" + code + ", operator=" + operator + ", done=" + done + '}';
    }
}
