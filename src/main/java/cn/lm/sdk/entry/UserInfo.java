package cn.lm.sdk.entry;

/**
 * An account saved on the device for the account list: name, password and phone.
 */
public class UserInfo {

    private String userName;
    private String userPassword;
    private String phone;

    /**
     * phone is not set here and stays null until setPhone is called.
     */
    public UserInfo(String userName, String userPassword) {
        this.userName = userName;
        this.userPassword = userPassword;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
