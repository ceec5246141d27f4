/*
 * Coupon endpoints: a check for a new coupon, a count of available coupons, and three reads of
 * /coupon that differ only in their query. One is unfiltered, one filters by an int insertedTime,
 * and one by isValid sent as true or false.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.data.Count;
import in.renvalio.Yuki.data.Coupon;
import in.renvalio.Yuki.data.CouponTip;

import retrofit.http.GET;
import retrofit.http.Query;

public interface CouponAPI {

    @GET("/coupon/new")
    public void checkNewCoupon(BaseApiListener<Coupon> callback);

    @GET("/coupon")
    public void newCoupon(@Query("insertedTime")int insertedTime,BaseApiListener<CouponTip> coupon);

    @GET("/coupon/available_count")
    public void availableCouponCount(BaseApiListener<Count> couponTipBaseApiListener);

    @GET("/coupon")
    public void availableCoupon(@Query("isValid")boolean isValid, BaseApiListener<CouponTip> couponTipBaseApiListener);

    @GET("/coupon")
    public void coupon(BaseApiListener<CouponTip> couponTipBaseApiListener);

}
