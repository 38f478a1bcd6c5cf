package fusion.lm.communal;

/**
 * Build switches: ON_LINE picks the production hosts over the test hosts, SHOW_LOG turns on the
 * SDK's debug logging.
 */
public class ReleaseSwitch {

    /**
     * These are constants inlined into callers, so a change needs every user rebuilt.
     */
    public static final boolean ON_LINE = false;

    public static final boolean SHOW_LOG = true;
}
