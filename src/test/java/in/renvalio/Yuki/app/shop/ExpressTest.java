package in.renvalio.Yuki.app.shop;

import static in.renvalio.Yuki.ShopTestSupport.click;
import static in.renvalio.Yuki.ShopTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.ShopTestSupport;
import in.renvalio.Yuki.view.PageListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExpressTest extends ServerTest {

    private static ExpressActivity open(String orderId) {
        Activity orders = Robolectric.buildActivity(Activity.class).setup().get();
        ExpressActivity.show(orders, orderId, ShopTestSupport.exampleGoods("g2"));
        Intent started = shadowOf(orders).getNextStartedActivity();
        return Robolectric.buildActivity(ExpressActivity.class, started).setup().get();
    }

    /**
     * A shipped order's tracking: carrier, number and state on top, the newest entry
     * first; the phone number dials.
     */
    @Test
    public void showsTheTrackingAndDialsTheCarrier() throws Exception {
        final ExpressActivity activity = open("o2");
        final PageListView list = (PageListView) activity.findViewById(R.id.list);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3;
            }
        });
        assertEquals(" 运输中", text(activity.findViewById(R.id.express_status)));
        assertEquals("快递公司: 顺丰速运", text(activity.findViewById(R.id.express_company)));
        assertEquals("快件已到达【上海徐汇营业点】", text(list.getChildAt(1).findViewById(R.id.express_item_content)));
        ShopTestSupport.shot(activity, "express");

        click(activity.findViewById(R.id.express_tel));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:95338", dial.getDataString());
    }

    @Test
    public void anOrderWithoutTrackingSaysSo() throws Exception {
        open("o1");
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "获取物流信息失败,请退出重试~".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
