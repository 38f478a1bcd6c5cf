package cn.lm.sdk;

import fusion.lm.communal.urlRequest.PolymerUrls;

/**
 * The account SDK as the fusion layer's channel module (the manifest's fusion_lm_userimp);
 * payments are notified to the platform's notify service.
 */
public class LmGameSdk extends GameSdk {

    @Override
    public String getNotifyUrl() {
        // Built on each call from PolymerUrls; nothing is cached here.
        return PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_RHA, "notify", "daqian");
    }
}
