/*
 * An empty EventBus event type for cart check changes.
 */
package in.renvalio.Yuki.event;

public class CartCheckChangeEvent {
}
