package cn.lm.sdk.entry;

import org.json.JSONObject;

/**
 * The start notice of the init answer: text, or an image for each orientation, with a link.
 */
public class InitNotice {

    private String id;
    private String title;
    private String content;
    private String image;
    private String landImage;
    private String url;
    private String urlType;

    /** Reads the fields from the JSON object; absent ones stay empty or 0. */
    public static InitNotice parse(JSONObject json) {
        // optString gives an empty string, never null, for a missing key, so the getters need no
        // null check.
        InitNotice r = new InitNotice();
        r.id = json.optString("id");
        r.title = json.optString("title");
        r.content = json.optString("content");
        r.image = json.optString("image");
        // The JSON keys are snake case: land_image here and url_type below.
        r.landImage = json.optString("land_image");
        r.url = json.optString("url");
        r.urlType = json.optString("url_type");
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

    public String getImage() {
        return image;
    }

    public String getLandImage() {
        return landImage;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlType() {
        return urlType;
    }

}
