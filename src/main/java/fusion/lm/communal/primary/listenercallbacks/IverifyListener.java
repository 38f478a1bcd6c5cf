package fusion.lm.communal.primary.listenercallbacks;

import java.util.Map;

import fusion.lm.communal.bean.ServerLoginResult;

/**
 * Told of a verified login; the values it returns are added to the login result.
 */
public interface IverifyListener {

    /**
     * serverLoginResult is the platform's answer, and its getExt is never null.
     */
    Map<String, String> onVerifySuccess(ServerLoginResult serverLoginResult);
}
