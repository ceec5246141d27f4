/*
 * Adapter for recommended goods, shown when the user has no orders. Each row shows two goods, so
 * the row count is half the list rounded up. Each row gets an add-to-cart button that sends one of
 * the good's first unit to the cart API and resyncs the cart on success. setData appends, and the
 * list is never cleared here.
 */
package in.renvalio.Yuki.app.shop;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.api.CartAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Cart;
import in.renvalio.Yuki.data.Goods;
import in.renvalio.Yuki.misc.TrackUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderRecommandAdapter extends BaseAdapter {

    private List<Goods> goodsList = new ArrayList<>();

    @Override
    public int getCount() {
        // Two goods per row: 5 goods give ceil(2.5) = 3 rows, the last with one good, and 0 goods
        // give 0 rows.
        return (int) Math.ceil(goodsList.size() / 2d);
    }

    @Override
    public Object getItem(int i) {
        // Rows have no backing item or id, so this always returns null and getItemId always
        // returns 0.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new view is built on every call and the recycled view argument is ignored. render gets
        // the whole list and the row index and picks that row's goods from them.
        ProductRecommandView recommandView = new ProductRecommandView(viewGroup.getContext());
        recommandView.render(goodsList, i);
        recommandView.showCartIcon();
        recommandView.setOnAddToCartClickListener(new ProductCategoryItem.OnAddToCartClickListener() {
            @Override
            public void onAddToCartClick(Goods goods) {
                RetrofitAdapter.getInstance().create(CartAPI.class)
                        .addCart(goods.getUnits()[0].get_id(), 1, new BaseApiListener<Cart>() {
                    @Override
                    protected void onApiSuccess(Cart cart) {
                        TrackUtil.trackEvent("order", "order.recommend.click");
                        Toast.makeText(YukiApplication.getInstance(), "添加商品成功~", Toast.LENGTH_LONG).show();
                        YukiApplication.getInstance().syncCart();
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage error) {
                        Toast.makeText(YukiApplication.getInstance(), "添加商品失败", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        return recommandView;
    }

    /**
     * Appends to the current goods instead of replacing them; a null array changes nothing and
     * sends no change notice.
     */
    public void setData(Goods[] list) {
        if (null != list) {
            goodsList.addAll(Arrays.asList(list));
            notifyDataSetChanged();
        }
    }
}
