package fusion.lm.communal.primary.listenercallbacks;

/**
 * Told when a page such as the start notice is closed.
 */
public interface PageFinishListener {

    /**
     * NoticeActivity calls this from onDestroy and then drops the listener.
     */
    void pageFinish();
}
