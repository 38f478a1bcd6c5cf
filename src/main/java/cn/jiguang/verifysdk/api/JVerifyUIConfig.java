/*
 * Public name for the page look config; the core class holds every setting.
 */
package cn.jiguang.verifysdk.api;

public class JVerifyUIConfig extends cn.jiguang.verifysdk.core.AuthPageEventListener {
}
