package in.renvalio.Yuki.event;

import in.renvalio.Yuki.data.Order;

/**
 * Asks the order list to start paying the given unpaid order.
 */
public class CallPayEvent {

    private Order order;

    public CallPayEvent(Order order) {
        this.order = order;
    }

    public Order getOrder() {
        return order;
    }
}
