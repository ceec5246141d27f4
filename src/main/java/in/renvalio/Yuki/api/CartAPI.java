/*
 * Shopping-cart endpoints for Retrofit. A cart line is created by a PUT to /cart with a goods unit
 * id and a count, then changed or removed through its own cart id at /cart/{id}. Reads return the
 * cart, recommended goods and a count.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.data.Cart;
import in.renvalio.Yuki.data.CartTip;
import in.renvalio.Yuki.data.Count;
import in.renvalio.Yuki.data.GoodsTip;

import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.PUT;
import retrofit.http.Path;

public interface CartAPI {

    @GET("/cart/recommend/")
    void getCartRecommand(BaseApiListener<GoodsTip> goodsTipCallback);

    @GET("/cart")
    void cart(BaseApiListener<CartTip> callback);

    /**
     * goodsUnitId and count are sent as form-encoded body fields, not in the URL. updateCart below
     * sends count the same way.
     */
    @FormUrlEncoded
    @PUT("/cart")
    void addCart(@Field("goodsUnitId")String goodsUnitId,@Field("count")int count,BaseApiListener<Cart> callback);

    @FormUrlEncoded
    @PUT("/cart/{id}")
    void updateCart(@Path("id")String cartId,@Field("count")int count,BaseApiListener<Cart> callback);

    @DELETE("/cart/{id}")
    void deleteCart(@Path("id")String cartId, BaseApiListener<Void> callback);

    @GET("/cart/count/")
    void getCartCount(@Path("id") String cartId, BaseApiListener<Count> callback);
}
