package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * Value of the shop_redirect config field.
 */
public class ShopRedirectConfig implements Serializable {
    private boolean shop_redirect;

    public boolean isShop_redirect() {
        return shop_redirect;
    }

    public void setShop_redirect(boolean shop_redirect) {
        this.shop_redirect = shop_redirect;
    }
}
