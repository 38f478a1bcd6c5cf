package fusion.lm.communal.bean;

/**
 * The platform's answer to an order query: whether it is paid, with its amount, pay type and
 * template.
 */
public class OrderStatus extends BaseResultInfo {

    /**
     * Read through isStauts: only 1 counts as paid; 0, which is also the value when the field is
     * missing, does not.
     */
    private int status;
    private String amount;
    private int type;
    private String equal_date;
    private String money;

    public boolean isStauts() {
        return status == 1;
    }

    public String getAmount() {
        return amount;
    }

    public int gettype() {
        return type;
    }

    public String getEqual_date() {
        return equal_date;
    }

    public String getMoney() {
        return money;
    }

    @Override
    public String toString() {
        // equal_date and money are left out of this text.
        return "OrderStatus{status=" + status + ", amount='" + amount + "', type=" + type + "}";
    }
}
