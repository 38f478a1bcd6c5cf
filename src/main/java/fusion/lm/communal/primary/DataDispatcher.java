package fusion.lm.communal.primary;

import java.util.HashMap;
import java.util.Map;

import fusion.lm.communal.urlRequest.PolymerApiUtil;
import fusion.lm.communal.urlRequest.PolymerUrls;
import fusion.lm.communal.utils.various.GsonUtil;
import fusion.lm.means.module.CommonInterface;
import fusion.lm.means.proxy.FusionUserExtraData;

/**
 * Sends the game's role data to the platform; type is the event (2 create role, 3 enter game,
 * 4 level up).
 */
public class DataDispatcher {

    /**
     * userId and type go as text, and role_data is the data turned into JSON. The answer is not
     * read here.
     */
    public static void sendData(CommonInterface commonInterface, FusionUserExtraData data, String userId, int type) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("type", String.valueOf(type));
        params.put("role_data", GsonUtil.GsonToString(data));
        PolymerApiUtil.postNafDataApi(commonInterface, PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_RHA, "role", "report"), params);
    }
}
