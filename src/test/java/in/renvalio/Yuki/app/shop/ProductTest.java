package in.renvalio.Yuki.app.shop;

import static in.renvalio.Yuki.ShopTestSupport.click;
import static in.renvalio.Yuki.ShopTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.ShopTestSupport;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.Cart;
import in.renvalio.Yuki.data.ProductCategory;
import in.renvalio.Yuki.misc.JSONUtil;
import in.renvalio.Yuki.view.LoginReminderWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductTest extends ServerTest {

    private ProductDetailActivity openGoods(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class);
        intent.putExtra("productId", id);
        final ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.product_title) != null;
            }
        });
        return activity;
    }

    private static View chip(Activity activity, int flowLayout, int index) {
        return ((ViewGroup) activity.findViewById(flowLayout)).getChildAt(index).findViewById(R.id.propertyName);
    }

    /**
     * The goods page shows the goods; a choice of colour and size goes into the cart
     * (and the cart button counts it), and "buy now" orders the chosen unit alone.
     */
    @Test
    public void addsTheChosenUnitToTheCartAndBuysIt() throws Exception {
        ShopTestSupport.signIn();
        YukiApplication.getInstance().syncCart();
        final ProductDetailActivity activity = openGoods("g2");
        assertEquals("进击的巨人 调查兵团 T恤", text(activity.findViewById(R.id.product_title)));
        assertEquals("¥79.00", text(activity.findViewById(R.id.product_price)));
        ShopTestSupport.shot(activity, "product_detail");

        click(activity.findViewById(R.id.product_detail_add_to_cart));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dialog_container).getVisibility());
        click(chip(activity, R.id.product_dialog_flowlayout_size, 1));
        assertEquals("黑色 / L", text(activity.findViewById(R.id.product_dialog_info)));
        ShopTestSupport.shot(activity, "product_units");
        ShopTestSupport.waitSeconds(1);
        click(activity.findViewById(R.id.product_detail_add_to_cart));
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "x4".equals(text(activity.findViewById(R.id.cart_text)));
            }
        });
        assertEquals("成功加入购物车!", ShadowToast.getTextOfLatestToast());
        assertTrue(server.getRequests().toString().contains("PUT app.example/api/v2/cart?"));

        ShopTestSupport.waitSeconds(1);
        click(activity.findViewById(R.id.product_detail_buy));
        click(chip(activity, R.id.product_dialog_flowlayout_size, 1));
        ShopTestSupport.waitSeconds(1);
        click(activity.findViewById(R.id.product_detail_buy));
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubmitOrderActivity.class.getName(), order.getComponent().getClassName());
        ArrayList<Cart> carts = (ArrayList<Cart>) order.getSerializableExtra("carts");
        assertEquals("u2b", carts.get(0).getGoodsUnit().get_id());
        assertEquals(1, carts.get(0).getCount());
    }

    /**
     * Buying needs a signed-in user: without one the sign-in reminder comes up instead.
     */
    @Test
    public void buyingAsksForASignIn() throws Exception {
        ProductDetailActivity activity = openGoods("g3");
        click(activity.findViewById(R.id.product_detail_buy));
        assertTrue(ShopTestSupport.latestDialog() instanceof LoginReminderWindow);
        assertEquals("登录后才能完成购买哦~", text(ShopTestSupport.latestDialog().findViewById(R.id.loginReminderMessage)));
    }

    /**
     * A goods none of whose units is in stock is marked sold out.
     */
    @Test
    public void soldOutGoodsAreMarked() throws Exception {
        ProductDetailActivity activity = openGoods("g4");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.out_of_stock).getVisibility());
    }

    /**
     * Goods whose first picture comes with no width still open their page, under their name.
     */
    @Test
    public void goodsWhosePictureHasNoWidthOpen() throws Exception {
        ObjectNode goods = (ObjectNode) new ObjectMapper()
                .readTree(new File("stubs/data/app.example/api/v2/goods/g1.json"));
        ((ObjectNode) goods.get("images").get(0)).put("width", 0);
        server.serve("app.example/api/v2/goods/g1", goods.toString());
        ProductDetailActivity activity = openGoods("g1");
        assertEquals("猫咪老师 毛绒抱枕", text(activity.findViewById(R.id.product_title)));
    }

    /**
     * An album lists its goods under its title; a goods opens its page.
     */
    @Test
    public void albumListsItsGoods() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductAlbumActivity.class);
        intent.putExtra("albumId", "ga1");
        final ProductAlbumActivity activity = Robolectric.buildActivity(ProductAlbumActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listView);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3;
            }
        });
        assertEquals("春季新番周边合集", text(activity.findViewById(R.id.album_title)));
        ShopTestSupport.shot(activity, "product_album");
        list.performItemClick(list.getChildAt(2), 2, 0);
        Intent goods = shadowOf(activity).getNextStartedActivity();
        assertEquals("g2", goods.getStringExtra("productId"));
    }

    /**
     * A category lists its goods two to a row under its name; a goods opens its page.
     */
    @Test
    public void categoryListsItsGoods() throws Exception {
        ProductCategory category = JSONUtil.toObject("{\"_id\":\"pc4\",\"name\":\"萌物\"}", ProductCategory.class);
        Intent intent = ShopCategoryFragmentActivity.makeIntentToMe(RuntimeEnvironment.getApplication(), category);
        final ShopCategoryFragmentActivity activity = Robolectric.buildActivity(ShopCategoryFragmentActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listView);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2;
            }
        });
        assertEquals("萌物", text(activity.findViewById(R.id.naviTitle)));
        ShopTestSupport.shot(activity, "shop_category");
        click(list.getChildAt(0).findViewById(R.id.product_row_item_2));
        assertEquals("g1", shadowOf(activity).getNextStartedActivity().getStringExtra("productId"));
    }
}
