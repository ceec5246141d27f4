package in.renvalio.Yuki.app.shop;

import static in.renvalio.Yuki.ShopTestSupport.click;
import static in.renvalio.Yuki.ShopTestSupport.contentIs;
import static in.renvalio.Yuki.ShopTestSupport.dialogShown;
import static in.renvalio.Yuki.ShopTestSupport.latestDialog;
import static in.renvalio.Yuki.ShopTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alipay.sdk.app.PayTask;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.ShopTestSupport;
import in.renvalio.Yuki.event.PaySuccessEvent;

import java.util.concurrent.Callable;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import de.greenrobot.event.EventBus;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SubmitOrderTest extends ServerTest {
    private PaySuccessEvent paySuccess;

    public void onEvent(PaySuccessEvent event) {
        paySuccess = event;
    }

    private SubmitOrderActivity openOrder() throws Exception {
        ShopTestSupport.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitOrderActivity.class);
        intent.putExtra("carts", ShopTestSupport.exampleCarts(2));
        final SubmitOrderActivity activity = Robolectric.buildActivity(SubmitOrderActivity.class, intent).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((RelativeLayout) activity.findViewById(R.id.order_address_container)).getChildCount() > 0
                        && activity.findViewById(R.id.order_coupon_container).getVisibility() == View.VISIBLE
                        && server.getRequests().toString().contains("PUT app.example/api/v2/order?");
            }
        });
        return activity;
    }

    /**
     * A payment that the pay channel calls paid but the server never confirms is given up after
     * the polls (1 s doubling to 32 s) and shown as failed.
     */
    @Test
    public void aPaymentTheServerNeverConfirmsFails() throws Exception {
        SubmitOrderActivity activity = openOrder();
        click(activity.findViewById(R.id.order_submit_button));
        idleUntil(dialogShown(PayChannelDialog.class));
        PayTask.answerNextPaid();
        click(latestDialog().findViewById(R.id.confirm_button));
        Dialog progress = latestDialog();
        for (int second = 0; second < 90 && !contentIs(progress, "支付失败").call(); second++) {
            Thread.sleep(100);
            ShopTestSupport.waitSeconds(1);
        }
        assertEquals("支付失败", text(progress.findViewById(R.id.content)));
        int polls = 0;
        for (String request : server.getRequests()) {
            polls += request.startsWith("GET app.example/api/v2/payment/p1?") ? 1 : 0;
        }
        assertEquals(7, polls);
    }

    /**
     * The order is created from the cart lines, the saved address and the best coupon
     * are filled in, and submitting pays through Alipay: the stand-in answers cancelled first
     * ("支付失败"), then, paid on the test's word and confirmed by the server, "支付成功".
     */
    @Test
    public void confirmsTheOrderAndPaysWithAlipay() throws Exception {
        SubmitOrderActivity activity = openOrder();
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.order_product_container)).getChildCount());
        assertEquals("林小雪", text(activity.findViewById(R.id.address_full_name)));
        assertEquals("满 200 减 30", text(activity.findViewById(R.id.coupon_name)));
        assertEquals("¥217.00", text(activity.findViewById(R.id.order_submit_total)));
        ShopTestSupport.shot(activity, "submit_order");

        click(activity.findViewById(R.id.order_submit_button));
        idleUntil(dialogShown(PayChannelDialog.class));
        ShopTestSupport.shot(latestDialog().getWindow().getDecorView(), "pay_channel_dialog");
        click(latestDialog().findViewById(R.id.confirm_button));
        final Dialog progress = latestDialog();
        idleUntil(contentIs(progress, "支付失败"));
        ShopTestSupport.shot(progress.getWindow().getDecorView(), "pay_failed");
        assertTrue(server.getRequests().toString().contains("PUT app.example/api/v2/payment?"));

        EventBus.getDefault().register(this);
        try {
            PayTask.answerNextPaid();
            ShopTestSupport.serverPut("http://app.example/api/v2/payment/p1", "status=2");
            click(progress.findViewById(R.id.confirm_button));
            idleUntil(contentIs(progress, "支付成功"));
            assertTrue(paySuccess != null);
            assertEquals("查看订单", text(progress.findViewById(R.id.confirm_button)));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
