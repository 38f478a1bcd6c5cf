package cn.lm.sdk.entry;

import org.json.JSONObject;

/**
 * The notice shown after login.
 */
public class LoginNotice {

    private String id;
    private String title;
    private String content;

    /** Reads the fields from the JSON object; absent ones stay empty or 0. */
    public static LoginNotice parse(JSONObject json) {
        // A missing key gives an empty string, not null.
        LoginNotice r = new LoginNotice();
        r.id = json.optString("id");
        r.title = json.optString("title");
        r.content = json.optString("content");
        return r;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

}
