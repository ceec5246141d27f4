/*
 * Order and payment endpoints. An order is created from goods units and counts, updated by its id
 * with address, coupon and note, paid through a payment created for it, and tracked by its express
 * info. The order list uses a sort fixed in the URL: newest insertedTime first.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.data.Address;
import in.renvalio.Yuki.data.ExpressInfoTip;
import in.renvalio.Yuki.data.Order;
import in.renvalio.Yuki.data.OrderTip;
import in.renvalio.Yuki.data.Payment;
import in.renvalio.Yuki.data.PaymentTip;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface OrderAPI {

    /**
     * The arrays go out as repeated goodsUnitIds[] and counts[] fields. Only their positions link
     * an id to its count, so both arrays must have the same length and order.
     */
    @FormUrlEncoded
    @PUT("/order")
    void createOrder(@Field("goodsUnitIds[]") String []goodsUnitIds,@Field("counts[]")String []counts, BaseApiListener<Order> orderCallback);

    @GET("/order?sort=insertedTime+DESC")
    void coupon(@Query("offset")int offset, @Query("limit")int limit,BaseApiListener<OrderTip> callback);

    /**
     * This is overloaded with the GET below. This PUT creates a payment from an order id and an
     * int pay method and returns a PaymentTip, while the two-argument form fetches an existing
     * Payment by its id.
     */
    @FormUrlEncoded
    @PUT("/payment")
    void getPayment(@Field("orderId")String orderId,@Field("payMethod")int payMethod, BaseApiListener<PaymentTip> callback);

    @GET("/payment/{id}")
    void getPayment(@Path("id") String paymentId, BaseApiListener<Payment> paymentBaseApiListener);

    @GET("/order/address")
    void getAddress(BaseApiListener<Address> addressBaseApiListener);

    /**
     * Every address part, the coupon id and the note travel as separate form fields, and the order
     * id goes in the path.
     */
    @FormUrlEncoded
    @PUT("/order/{id}")
    void updateOrder(@Path("id") String orderId,@Field("province")  String province, @Field("city") String city, @Field("district") String district, @Field("address") String address,
                     @Field("name") String name, @Field("mobile") String mobile, @Field("couponId") String couponId, @Field("note") String note, BaseApiListener<Void> baseApiListener);

    @GET("/order/{id}/express_info")
    void expressInfo(@Path("id") String orderId, BaseApiListener<ExpressInfoTip> baseApiListener);
}
