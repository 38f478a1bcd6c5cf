package cn.jiguang.verifysdk.login;

/** The verify SDK's entry in the core service, which the service creates when it routes work to this SDK. */
public class VerifyAction {
}
