package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * One page of the order list.
 */
public class OrderTip implements Serializable {
    private Order[] list;

    public Order[] getList() {
        return list;
    }
}
