/*
 * Login-check answer that carries the platform identity fields, the age and adult status, a
 * visitor flag and an ext map. Only age, adultStatus and isVisitors have setters, so they are the
 * only values that can be changed through this class's methods. The other fields stay as they were
 * filled in.
 */
package fusion.lm.communal.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * Answer to the platform's login check: the platform user and the values handed on to the game.
 */
public class ServerLoginResult extends BaseResultInfo {

    private String user_id;
    private String new_sign;
    private String f_channel;
    private String timestamp;
    private String guid;
    private String cp_ext;
    private String age;
    private String adultStatus;
    private String isVisitors;
    /**
     * The initial empty map covers a freshly built object. getExt still guards against null in
     * case the field is overwritten.
     */
    private Map<String, String> ext = new HashMap<>();

    public String getUser_id() {
        return user_id;
    }

    public String getNew_sign() {
        return new_sign;
    }

    public String getF_channel() {
        return f_channel;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getGuid() {
        return guid;
    }

    public String getCp_ext() {
        return cp_ext;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAdultStatus() {
        return adultStatus;
    }

    public void setAdultStatus(String adultStatus) {
        this.adultStatus = adultStatus;
    }

    public String getIsVisitors() {
        return isVisitors;
    }

    public void setIsVisitors(String isVisitors) {
        this.isVisitors = isVisitors;
    }

    /** Extra values of the login, such as type=registerAndLogin; never null. */
    public Map<String, String> getExt() {
        // On null, returns a new empty map on each call, so entries put into that map are not
        // kept.
        return ext == null ? new HashMap<String, String>() : ext;
    }

    @Override
    public String toString() {
        // Prints only the user id and the code, which keeps the sign, the guid and the other
        // values out of logs.
        return "ServerLoginResult{user_id='" + user_id + "', code=" + getCode() + "}";
    }
}
