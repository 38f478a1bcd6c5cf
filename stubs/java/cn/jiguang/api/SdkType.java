// Stand-in for the core service's list of the SDKs that plug into it.
package cn.jiguang.api;

public enum SdkType {
    JCORE, JPUSH, JVERIFICATION
}
