package fusion.lm.communal.bean;

/**
 * The platform order made for a payment.
 */
public interface IOrder extends IResponse {

    /**
     * The id the platform gave the order; payment results refer to it.
     */
    String getOrder_id();

    /** Whether the order is paid on the platform's own page instead of the channel's. */
    boolean isChapy();
}
