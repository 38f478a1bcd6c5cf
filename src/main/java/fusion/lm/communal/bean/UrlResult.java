package fusion.lm.communal.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform's API addresses (answer to get_setting), one per service.
 */
public class UrlResult extends BaseResultInfo {

    private String zf;
    private String user;
    private String hb;
    private String rha;
    private String pfa;
    private String pfp;
    private String pfl;
    private String notice_x;
    private String notice_y;

    /**
     * The addresses that were given, as the JSON that PolymerUrls.init reads; "{}" when none.
     */
    public String buildJson() {
        // putOpt skips null values, so only the addresses given appear. For example, with only zf
        // and user set, the JSON holds just those two keys.
        JSONObject json = new JSONObject();
        try {
            json.putOpt("zf", zf);
            json.putOpt("user", user);
            json.putOpt("hb", hb);
            json.putOpt("rha", rha);
            json.putOpt("pfa", pfa);
            json.putOpt("pfp", pfp);
            json.putOpt("pfl", pfl);
            json.putOpt("notice_x", notice_x);
            json.putOpt("notice_y", notice_y);
        } catch (JSONException e) {
            // Callers always get parseable JSON, even on failure.
            return "{}";
        }
        return json.toString();
    }
}
