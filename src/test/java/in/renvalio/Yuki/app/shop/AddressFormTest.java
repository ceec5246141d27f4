package in.renvalio.Yuki.app.shop;

import static in.renvalio.Yuki.ShopTestSupport.click;
import static in.renvalio.Yuki.ShopTestSupport.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.ShopTestSupport;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddressFormTest extends ServerTest {

    private static void submitExpecting(SubmitOrderActivity activity, String toast) {
        ShopTestSupport.waitSeconds(2);
        click(activity.findViewById(R.id.order_submit_button));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static void pick(SubmitOrderActivity activity, int container, String item) {
        ShopTestSupport.waitSeconds(2);
        click(activity.findViewById(container));
        ShadowAlertDialog dialog = org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        CharSequence[] items = dialog.getItems();
        for (int i = 0; i < items.length; i++) {
            if (item.contentEquals(items[i])) {
                dialog.clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no " + item);
    }

    /**
     * Without a saved address the order asks for one and checks it before it is submitted:
     * name, detail, the province / city / district picked from the list, and a mobile number.
     */
    @Test
    public void aNewAddressIsCheckedBeforeTheOrderGoesOut() throws Exception {
        ShopTestSupport.signIn();
        ShopTestSupport.serverDelete("http://app.example/api/v2/order/address");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitOrderActivity.class);
        intent.putExtra("carts", ShopTestSupport.exampleCarts(1));
        final SubmitOrderActivity activity = Robolectric.buildActivity(SubmitOrderActivity.class, intent).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                View inputs = activity.findViewById(R.id.address_input_container);
                return inputs != null && inputs.getVisibility() == View.VISIBLE;
            }
        });
        submitExpecting(activity, "收件人姓名不能为空");
        ((EditText) activity.findViewById(R.id.address_name)).setText("林小雪");
        ((EditText) activity.findViewById(R.id.address_detail)).setText("漕溪北路 88 号");
        submitExpecting(activity, "请先选择省市区地址");

        pick(activity, R.id.province_container, "广东");
        pick(activity, R.id.city_container, "广州市");
        pick(activity, R.id.area_container, "天河区");
        assertEquals("天河区", text(activity.findViewById(R.id.select_area)));
        ((EditText) activity.findViewById(R.id.address_tel)).setText("1381234567");
        submitExpecting(activity, "手机号格式码错误");
        ShopTestSupport.shot(activity, "address_form");
    }
}
