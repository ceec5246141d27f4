package in.renvalio.Yuki.event;

/**
 * Marker event posted after an order has been paid.
 */
public class PaySuccessEvent {
}
