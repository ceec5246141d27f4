package in.renvalio.Yuki.event;

import in.renvalio.Yuki.data.Coupon;

/**
 * The coupon picked for the order being submitted; null means no coupon.
 */
public class ChooseCouponEvent {

    private Coupon coupon;

    public ChooseCouponEvent(Coupon coupon) {
        this.coupon = coupon;
    }

    public Coupon getCoupon() {
        return coupon;
    }
}
