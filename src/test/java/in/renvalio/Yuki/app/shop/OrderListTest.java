package in.renvalio.Yuki.app.shop;

import static in.renvalio.Yuki.ShopTestSupport.click;
import static in.renvalio.Yuki.ShopTestSupport.contentIs;
import static in.renvalio.Yuki.ShopTestSupport.dialogShown;
import static in.renvalio.Yuki.ShopTestSupport.latestDialog;
import static in.renvalio.Yuki.ShopTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.ShopTestSupport;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.app.QQPayCallbackActivity;
import in.renvalio.Yuki.view.PageListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderListTest extends ServerTest {

    /**
     * The order route lists the orders newest first; an unpaid order pays again (here
     * with QQ Wallet, whose answer comes back through the app's callback scheme), a shipped one
     * opens its tracking and one still to confirm opens the order form; help offers the QQ chat.
     */
    @Test
    public void listsTheOrdersAndActsOnEach() throws Exception {
        ShopTestSupport.signIn();
        YukiApplication.getInstance().openUrl("pudding://order");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class, opened).setup().get();
        final PageListView list = (PageListView) activity.findViewById(R.id.list);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null
                        && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3;
            }
        });
        View unpaid = list.getChildAt(1);
        assertEquals("订单号: 201604120001", text(unpaid.findViewById(R.id.order_id)));
        assertEquals("继续支付", text(unpaid.findViewById(R.id.transport_no)));
        ShopTestSupport.shot(activity, "orders");

        click(unpaid.findViewById(R.id.transport_no));
        idleUntil(dialogShown(PayChannelDialog.class));
        ((CheckBox) latestDialog().findViewById(R.id.pay_channel_checkbox_3)).setChecked(true);
        click(latestDialog().findViewById(R.id.confirm_button));
        Dialog progress = latestDialog();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent qq = shadowOf(activity).getNextStartedActivity();
        assertEquals(QQPayCallbackActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(qq, 0).activityInfo.name);
        Robolectric.buildActivity(QQPayCallbackActivity.class, qq).setup();
        idleUntil(contentIs(progress, "支付失败"));
        click(progress.findViewById(R.id.cancel_button));

        click(row(list, 2, "201604080017").findViewById(R.id.transport_no));
        assertEquals(ExpressActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(row(list, 3, "201603300042").findViewById(R.id.transport_no));
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubmitOrderActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("o3", form.getStringExtra("orderId"));

        click(activity.findViewById(R.id.order_help));
        click(latestDialog().findViewById(R.id.qq_redirect));
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=1234567890", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    private static View row(PageListView list, int position, String orderNo) {
        list.setSelection(position);
        ShopTestSupport.waitSeconds(2);
        for (int i = 0; i < list.getChildCount(); i++) {
            View order = list.getChildAt(i).findViewById(R.id.order_id);
            if (order != null && text(order).endsWith(orderNo)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no order " + orderNo);
    }
}
