package in.renvalio.Yuki.data;

import in.renvalio.Yuki.R;

import java.io.Serializable;

/**
 * A shop order. Amounts are in hundredths of a yuan. Statuses 20 and 1 are unpaid orders (20 goes
 * back to order submission, 1 straight to payment); statusText is the server's label for the
 * status.
 */
public class Order implements Serializable {
    private String _id;
    private String orderNo;
    private OrderItem[] items;
    private float purchasedAmount;
    private int status;
    private String statusText;
    private String expressNo;

    public String get_id() {
        return _id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public OrderItem[] getItems() {
        return items;
    }

    public float getPurchasedAmount() {
        return purchasedAmount;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getExpressNo() {
        return expressNo;
    }

    /**
     * Color resource for the status label: orange while the order still waits for the buyer
     * (status 20 or 1), gray otherwise.
     */
    public int getStatusColor() {
        return status == 20 || status == 1 ? R.color.Orange : R.color.Gray;
    }

    /**
     * Orders are equal when their ids are, so a reloaded page does not list an order twice.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Order)) {
            return false;
        }
        Order other = (Order) o;
        return _id == null ? other._id == null : _id.equals(other._id);
    }

    @Override
    public int hashCode() {
        return _id == null ? 0 : _id.hashCode();
    }
}
