package in.renvalio.Yuki.app.shop;

import static in.renvalio.Yuki.ShopTestSupport.click;
import static in.renvalio.Yuki.ShopTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.ShopTestSupport;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.Cart;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CartTest extends ServerTest {

    /**
     * The cart button of a goods page opens the cart: its lines (the one that can no
     * longer be bought apart), the total of the checked lines, a count step that goes to the
     * server, and the checked lines going on to the order.
     */
    @Test
    public void cartTotalsTheCheckedLinesAndOrdersThem() throws Exception {
        ShopTestSupport.signIn();
        YukiApplication.getInstance().syncCart();
        Intent goods = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class);
        goods.putExtra("productId", "g1");
        final ProductDetailActivity product = Robolectric.buildActivity(ProductDetailActivity.class, goods).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "x3".equals(text(product.findViewById(R.id.cart_text)));
            }
        });
        click(product.findViewById(R.id.fab_button));
        Intent opened = shadowOf(product).getNextStartedActivity();
        assertEquals(CartActivity.class.getName(), opened.getComponent().getClassName());

        final CartActivity cart = Robolectric.buildActivity(CartActivity.class, opened).setup().get();
        final RecyclerView lines = (RecyclerView) cart.findViewById(R.id.cart_recycler_view);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return lines.getAdapter().getItemCount() == 3 + 1 + 2 + 1;
            }
        });
        ShopTestSupport.waitSeconds(1);
        assertEquals("猫咪老师 毛绒抱枕", text(lines.getChildAt(0).findViewById(R.id.cart_item_title)));
        assertEquals("已失效", text(lines.getChildAt(2).findViewById(R.id.cart_item_disable_text)));

        click(cart.findViewById(R.id.cart_check_all));
        assertEquals("¥247.00", text(cart.findViewById(R.id.cart_sum)));
        ShopTestSupport.shot(cart, "cart");

        click(lines.getChildAt(0).findViewById(R.id.cart_amount_plus));
        assertEquals("¥336.00", text(cart.findViewById(R.id.cart_sum)));
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return server.getRequests().toString().contains("PUT app.example/api/v2/cart/ct1?");
            }
        });

        ((CheckBox) lines.getChildAt(1).findViewById(R.id.cart_item_checkbox)).setChecked(false);
        assertEquals("¥178.00", text(cart.findViewById(R.id.cart_sum)));
        click(cart.findViewById(R.id.cart_submit_order));
        Intent order = shadowOf(cart).getNextStartedActivity();
        ArrayList<Cart> carts = (ArrayList<Cart>) order.getSerializableExtra("carts");
        assertEquals(1, carts.size());
        assertEquals(2, carts.get(0).getCount());
    }
}
