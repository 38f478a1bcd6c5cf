/*
 * A plain holder with a getter and setter for each of its six fields, filled in as an SMS code
 * request runs. No field is checked or kept in step with another.
 */
package cn.jiguang.verifysdk.smsinfo;

/** One SMS code request and its outcome: 2000 with the server's uuid, else an error code and message. */
public class SmsCodeInfo {
    private String phone;
    private int type;
    private long uid;
    private int code;
    private String message;
    private String uuid;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        // The phone number is left out, so logging this object does not print it. A null message
        // or uuid prints as "null".
        return "SmsCodeInfo{type=" + type + ", uid=" + uid + ", code=" + code + ", message=" + message + ", uuid=" + uuid + '}';
    }
}
