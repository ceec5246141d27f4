package in.renvalio.Yuki.api;

import in.renvalio.Yuki.GoodsRecommandTip;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.data.Goods;
import in.renvalio.Yuki.data.GoodsAlbum;
import in.renvalio.Yuki.data.ProductCategory;
import in.renvalio.Yuki.data.ProductCategoryTip;

import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Shop goods: recommendations, categories, single goods and goods albums. The paged lists take an
 * offset only; the server picks the page size.
 */
public interface ProductAPI {

    @GET("/goods/recommend")
    void loadGoodsRecommend(@Query("offset") int offset, BaseApiListener<GoodsRecommandTip> listener);

    /**
     * Counts a view of a recommended entry; callers pass the id of what was shown. The result
     * carries no data.
     */
    @POST("/goods/recommend/{recommendId}/view")
    void viewRecommand(@Path("recommendId") String recommendId, BaseApiListener<Void> listener);

    @GET("/goods_category")
    void loadCategory(BaseApiListener<ProductCategoryTip> listener);

    /**
     * One category together with a page of its goods.
     */
    @GET("/goods_category/{categoryId}")
    void loadCategoryGoods(@Query("offset") int offset, @Path("categoryId") String categoryId,
                           BaseApiListener<ProductCategory> listener);

    @GET("/goods/{goodsId}")
    void loadGoods(@Path("goodsId") String goodsId, BaseApiListener<Goods> listener);

    @GET("/goods_album/{albumId}")
    void loadGoodsAlbum(@Path("albumId") String albumId, BaseApiListener<GoodsAlbum> listener);
}
