/*
 * parse reads one answer string and fills the fields that the getters return. resultCode starts at
 * -1. It becomes -2 when the text is not JSON or the data cannot be decrypted or parsed. Entries
 * of "urls" are gathered into a list.
 */
package cn.jiguang.verifysdk.v;

import cn.jiguang.verifysdk.util.TokenEncryptor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The carrier's pre-auth answer: {"result":0,"msg":..,"data":..} where data is encrypted with the
 * request's session key and holds accessCode and mobile; code 30002 lists other addresses in "urls".
 */
public class CtAuthResult {
    private int resultCode = -1;
    private String message;
    private String token;
    private String phone;
    private final ArrayList<String> tokens = new ArrayList<>();

    public void parse(String content, String sessionKey) {
        try {
            JSONObject json = new JSONObject(content);
            // A missing "result" leaves -1, and a missing "msg" gives "".
            resultCode = json.optInt("result", -1);
            message = json.optString("msg");
            JSONArray urls = json.optJSONArray("urls");
            // The list is never cleared, so a second parse on the same object adds to the first
            // answer's URLs.
            for (int i = 0; urls != null && i < urls.length(); i++) {
                tokens.add(urls.optString(i));
            }
            String data = json.optString("data");
            // Only a success code with non-empty data is decrypted; otherwise token and phone stay
            // null.
            if (resultCode == 0 && !data.isEmpty()) {
                JSONObject plain = new JSONObject(TokenEncryptor.decrypt(data, sessionKey));
                token = plain.optString("accessCode");
                phone = plain.optString("mobile");
            }
        } catch (Exception e) {
            // URLs already collected stay in the list after a failure.
            resultCode = -2;
            message = "bad answer: " + e.getMessage();
        }
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Returns the object's own list, so changes a caller makes show here too.
     */
    public ArrayList<String> getTokens() {
        return tokens;
    }
}
