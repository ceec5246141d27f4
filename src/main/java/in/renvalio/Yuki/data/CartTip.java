package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * Response of the whole-cart request.
 */
public class CartTip implements Serializable {
    private Cart[] carts;

    public Cart[] getCarts() {
        return carts;
    }
}
