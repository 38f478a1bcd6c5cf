package fusion.lm.means.callback;

/**
 * Told when the user agrees in the tips dialog.
 */
public interface TipsCallback {

    /**
     * Implementations must keep this spelling to override it.
     */
    void onComfirm();
}
