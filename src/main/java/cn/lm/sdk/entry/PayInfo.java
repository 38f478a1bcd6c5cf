/*
 * Carries one payment between screens as a Parcelable. The caller fills it through setters;
 * writeToParcel flattens it, and CREATOR rebuilds it on the other side through the Parcel
 * constructor. No field is checked or defaulted, so unset strings travel as null and amount
 * travels as 0.
 */
package cn.lm.sdk.entry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A payment as the payment page needs it: who pays, how much, for which role, and where to pay.
 */
public class PayInfo implements Parcelable {

    private String uid;
    /**
     * A plain int with no unit or range check; 0 when it was never set.
     */
    private int amount;
    private String callbackInfo;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String timesTamp;
    private String order_id;
    private String payUrl;
    private String payOrderQuery;

    public PayInfo() {
    }

    /**
     * Reads the fields in exactly the order that writeToParcel writes them. Adding, removing or
     * moving a field on one side without the other shifts every later read onto the wrong value,
     * for example a roleName read where a roleId was written.
     */
    protected PayInfo(Parcel in) {
        uid = in.readString();
        amount = in.readInt();
        callbackInfo = in.readString();
        serverId = in.readString();
        serverName = in.readString();
        roleId = in.readString();
        roleName = in.readString();
        timesTamp = in.readString();
        order_id = in.readString();
        payUrl = in.readString();
        payOrderQuery = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString gives null back, so unset fields survive the
        // round trip unchanged.
        dest.writeString(uid);
        dest.writeInt(amount);
        dest.writeString(callbackInfo);
        dest.writeString(serverId);
        dest.writeString(serverName);
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeString(timesTamp);
        dest.writeString(order_id);
        dest.writeString(payUrl);
        dest.writeString(payOrderQuery);
    }

    @Override
    public int describeContents() {
        // 0 means the flattened form holds no special objects such as file descriptors.
        return 0;
    }

    /**
     * The Parcelable contract requires this field. The framework calls createFromParcel to rebuild
     * a PayInfo and newArray to make typed arrays of them.
     */
    public static final Creator<PayInfo> CREATOR = new Creator<PayInfo>() {
        @Override
        public PayInfo createFromParcel(Parcel in) {
            return new PayInfo(in);
        }

        @Override
        public PayInfo[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new PayInfo[size];
        }
    };

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getTimesTamp() {
        return timesTamp;
    }

    public void setTimesTamp(String timesTamp) {
        this.timesTamp = timesTamp;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getPayOrderQuery() {
        return payOrderQuery;
    }

    public void setPayOrderQuery(String payOrderQuery) {
        this.payOrderQuery = payOrderQuery;
    }

}
