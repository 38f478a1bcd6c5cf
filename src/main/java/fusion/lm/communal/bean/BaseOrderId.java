/*
 * Adds to the common platform answer an order id and the is_chapy flag that IOrder exposes.
 */
package fusion.lm.communal.bean;

/**
 * The platform order made for a payment.
 */
public class BaseOrderId extends BaseResultInfo implements IOrder {

    private String order_id;
    private int is_chapy;

    @Override
    public String getOrder_id() {
        return order_id;
    }

    @Override
    public boolean isChapy() {
        // Only exactly 1 is true; a missing field leaves 0, so it reads as false.
        return is_chapy == 1;
    }

    @Override
    public String toString() {
        return "BaseOrderId{order_id='" + order_id + "', is_chapy=" + is_chapy + "}";
    }
}
