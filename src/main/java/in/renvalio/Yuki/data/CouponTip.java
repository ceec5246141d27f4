package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A list of coupons as returned by the coupon requests.
 */
public class CouponTip implements Serializable {
    private Coupon[] list;

    public Coupon[] getList() {
        return list;
    }
}
