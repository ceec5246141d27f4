package in.renvalio.Yuki.app.shop;

import static in.renvalio.Yuki.ShopTestSupport.click;
import static in.renvalio.Yuki.ShopTestSupport.dialogShown;
import static in.renvalio.Yuki.ShopTestSupport.latestDialog;
import static in.renvalio.Yuki.ShopTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.ShopTestSupport;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.Coupon;
import in.renvalio.Yuki.view.PageListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CouponTest extends ServerTest {

    /**
     * The coupon route (the new-coupon dialog's link) opens the coupon list, which
     * shows every coupon with its value, minimum and the mark of used or expired ones.
     */
    @Test
    public void couponLinkListsTheCoupons() throws Exception {
        YukiApplication.getInstance().openUrl("pudding://coupon");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CouponActivity.class.getName(), started.getComponent().getClassName());
        final CouponActivity activity = Robolectric.buildActivity(CouponActivity.class, started).setup().get();
        final PageListView list = (PageListView) activity.findViewById(R.id.list);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 1;
            }
        });
        assertEquals(4, list.getAdapter().getCount() - list.getFooterViewsCount());
        View first = list.getChildAt(0);
        assertEquals("新人专享券", text(first.findViewById(R.id.coupon_title)));
        assertEquals("¥10", text(first.findViewById(R.id.coupon_left_text)));
        assertEquals("• 满 50 元可用", text(first.findViewById(R.id.coupon_desc)));
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.coupon_watermark).getVisibility());
        ShopTestSupport.shot(activity, "coupons");
    }

    /**
     * In select mode only valid coupons whose minimum the sum passes are offered, and a tap
     * hands the coupon back.
     */
    @Test
    public void selectModeHandsBackACouponTheSumReaches() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class);
        intent.putExtra("isSelectMode", true);
        intent.putExtra("sum", 15000f);
        final CouponActivity activity = Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
        final PageListView list = (PageListView) activity.findViewById(R.id.list);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 1;
            }
        });
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("c1", ((Coupon) shadow.getResultIntent().getSerializableExtra("coupon")).get_id());
    }

    /**
     * The order's coupon list posts the choice; choosing none puts the full sum back.
     */
    @Test
    public void choosingNoCouponRestoresTheTotal() throws Exception {
        ShopTestSupport.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitOrderActivity.class);
        intent.putExtra("carts", ShopTestSupport.exampleCarts(2));
        final SubmitOrderActivity activity = Robolectric.buildActivity(SubmitOrderActivity.class, intent).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "¥217.00".equals(text(activity.findViewById(R.id.order_submit_total)));
            }
        });
        click(activity.findViewById(R.id.order_coupon_container));
        idleUntil(dialogShown(CouponListDialog.class));
        ListView coupons = (ListView) latestDialog().findViewById(R.id.coupon_list);
        View none = coupons.getChildAt(coupons.getChildCount() - 1);
        assertTrue(none.findViewById(R.id.coupon_no).getVisibility() == View.VISIBLE);
        ((CheckBox) none.findViewById(R.id.checkBox)).setChecked(true);
        click(latestDialog().findViewById(R.id.confirm_button));
        assertEquals("¥247.00", text(activity.findViewById(R.id.order_submit_total)));
        assertEquals("", text(activity.findViewById(R.id.coupon_name)));
    }
}
