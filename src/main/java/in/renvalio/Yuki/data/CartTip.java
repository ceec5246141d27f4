package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * Response of the whole-cart request. The app reads nothing from it.
 */
public class CartTip implements Serializable {
}
