/*
 * An empty class with no members and no behavior.
 */
package in.renvalio.Yuki.app.shop;

public class CartFragment {
}
