package fusion.lm.communal.primary.listenercallbacks;

/**
 * Result of a channel payment.
 */
public interface payListener {

    void onPaySuc(String msg);

    /**
     * msg is the message handed back by the payment.
     */
    void onPayFail(String msg);
}
