package fusion.lm.communal.primary.listenercallbacks;

/**
 * The buttons of a fusion dialog.
 */
public interface dialogListener {

    void clickConfirm();

    void clickCancel();

    /**
     * Called when the dialog closes, apart from the two buttons.
     */
    void onDismiss();
}
