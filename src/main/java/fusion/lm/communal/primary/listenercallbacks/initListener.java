package fusion.lm.communal.primary.listenercallbacks;

import java.util.Map;

/**
 * Result of the channel SDK's own init.
 */
public interface initListener {

    void initSuc(Map<String, String> params);

    /**
     * reason is the channel's own explanation of the failure.
     */
    void initFailed(String reason);
}
