package in.renvalio.Yuki.app.shop;

import static in.renvalio.Yuki.ShopTestSupport.click;
import static in.renvalio.Yuki.ShopTestSupport.dialogShown;
import static in.renvalio.Yuki.ShopTestSupport.latestDialog;
import static in.renvalio.Yuki.ShopTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.ShopTestSupport;
import in.renvalio.Yuki.data.ProductCategory;
import in.renvalio.Yuki.view.PageListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopHomeTest extends ServerTest {

    /**
     * The shop tab shows the categories, the notices, the coupon row and the
     * recommended cards, greets a signed-in user with the new coupon, and leads to a goods, an
     * album and a category.
     */
    @Test
    public void showsTheShopAndLeadsToGoodsAlbumsAndCategories() throws Exception {
        ShopTestSupport.signIn();
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ShopRootFragment.newInstance()).commitNow();
        final PageListView list = (PageListView) host.findViewById(R.id.listView);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3
                        && ((ViewGroup) host.findViewById(R.id.flowLayout)).getChildCount() == 4
                        && host.findViewById(R.id.notice_view).getVisibility() == View.VISIBLE
                        && "2张可用".equals(text(host.findViewById(R.id.coupon_count_text)))
                        && dialogShown(CouponDialog.class).call();
            }
        });
        assertEquals(View.VISIBLE, host.findViewById(R.id.tipView).getVisibility());
        ShopTestSupport.shot(latestDialog().getWindow().getDecorView(), "shop_new_coupon");
        click(latestDialog().findViewById(R.id.confirm_button));
        ShopTestSupport.shot(host, "shop_home");

        View firstCard = host.findViewById(R.id.product_row_item_1);
        assertEquals("¥89.00", text(firstCard.findViewById(R.id.product_price)));
        click(firstCard);
        Intent goods = shadowOf(host).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("g1", goods.getStringExtra("productId"));

        list.setSelection(list.getHeaderViewsCount() + 1);
        ShopTestSupport.waitSeconds(1);
        click(list.getChildAt(0).findViewById(R.id.product_row_item_1));
        Intent album = shadowOf(host).getNextStartedActivity();
        assertEquals(ProductAlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("ga1", album.getStringExtra("albumId"));

        click(((ViewGroup) host.findViewById(R.id.flowLayout)).getChildAt(3));
        Intent category = shadowOf(host).getNextStartedActivity();
        assertEquals("萌物", ((ProductCategory) category.getSerializableExtra("category")).getName());
    }
}
