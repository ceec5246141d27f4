/*
 * Runs the checkout screen for a list of cart items. On creation it reads the carts and an
 * optional order id from the intent, creates a server order when no id was given, shows up to
 * three products, and loads coupons and the delivery address in parallel. Submitting sends the
 * address, chosen coupon and note to update the order, then asks for a pay channel, fetches
 * payment arguments and hands them to the inherited payment flow. The pay result callbacks reuse
 * the stored payment, channel and progress dialog to show the outcome and offer retry or
 * navigation.
 */
package in.renvalio.Yuki.app.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.api.CouponAPI;
import in.renvalio.Yuki.api.OrderAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.app.BasePayActivity;
import in.renvalio.Yuki.data.Address;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Cart;
import in.renvalio.Yuki.data.Coupon;
import in.renvalio.Yuki.data.CouponTip;
import in.renvalio.Yuki.data.Order;
import in.renvalio.Yuki.data.Payment;
import in.renvalio.Yuki.data.PaymentTip;
import in.renvalio.Yuki.data.WebConfig;
import in.renvalio.Yuki.event.CartFinishEvent;
import in.renvalio.Yuki.event.ChooseCouponEvent;
import in.renvalio.Yuki.event.PaySuccessEvent;
import in.renvalio.Yuki.misc.JSONUtil;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.view.ShareNaviBar;
import in.renvalio.Yuki.widget.ProgressDialog;

import java.util.ArrayList;
import java.util.Arrays;

public class SubmitOrderActivity extends BasePayActivity {
    /**
     * Filled only from the intent, and every total shown on the screen is computed from it.
     */
    private ArrayList<Cart> carts;
    /**
     * Starts from the intent extra, which neither startActivityForMe overload sets, and is
     * replaced by the server list when coupons load.
     */
    private ArrayList<Coupon> coupons;
    /**
     * Drives both the total shown and the coupon id sent by updateOrder; null means no coupon.
     */
    private Coupon selectedCoupon;
    /**
     * Comes from the intent or is filled in asynchronously by createOrder, so it may still be null
     * until that call returns.
     */
    private String orderId;

    @Bind(R.id.navi)                      ShareNaviBar naviBar;
    @Bind(R.id.order_product_container)   LinearLayout productContainer;
    @Bind(R.id.order_address_container)   RelativeLayout addressContainer;
    @Bind(R.id.order_bottom_bar)          View bottomBar;
    @Bind(R.id.order_coupon_container)    View couponContainer;
    @Bind(R.id.coupon_name)               TextView couponName;
    @Bind(R.id.coupon_discount)           TextView couponDiscount;
    @Bind(R.id.order_submit_product_expand)          TextView expandButton;
    @Bind(R.id.order_submit_count)         TextView cartCount;
    @Bind(R.id.order_submit_cart_total)    TextView cartTotal;
    @Bind(R.id.order_submit_total)         TextView total;
    @Bind(R.id.order_tip)                  EditText note;

    /**
     * Created fresh each time a pay channel is chosen; the pay result callbacks assume it already
     * exists.
     */
    private ProgressDialog progressDialog;
    private OrderAPI orderAPI;
    private AddressView addressView;
    /**
     * These three fields are stored together when payment arguments arrive, so rePay can repeat
     * the same payment.
     */
    private WebConfig.OrderInfo orderInfo;
    private Payment payment;
    private int channel = 1;

    /**
     * The steps run in this order for a reason: views must be bound before init touches them, and
     * init must load carts and orderAPI before createOrder and initProducts use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_order);
        ButterKnife.bind(this);
        init();
        createOrder();
        initProducts();
        loadAvailableCoupon();
        loadAddress();
        // Registering last means coupon-choice events are received only after the screen is fully
        // set up; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Toggles between showing the first three products and all of them, using the child count of
     * exactly three as the collapsed state. With 5 carts, expanding adds items 3 and 4, giving 5
     * children; collapsing then removes indices 4 and 3.
     */
    @OnClick(R.id.order_submit_product_expand)
    public void onExpandPrdoductClicked(View view) {
        ScreenUtil.disableFor1Second(view);

        if (carts.size() > 3 && productContainer.getChildCount() == 3) {
            for (int i = 3; i < carts.size(); i++) {
                Cart cart = carts.get(i);
                OrderSubmitProductItem item = new OrderSubmitProductItem(this);
                item.render(cart);
                productContainer.addView(item);
            }
            expandButton.setText("收起");
        } else if (productContainer.getChildCount() > 3) {
            // Removes views from the end so the indices still to be removed stay valid.
            for (int i = productContainer.getChildCount() - 1; i >= 3; i--) {
                productContainer.removeViewAt(i);
            }

            expandButton.setText("展开全部");
        }
    }

    @OnClick(R.id.order_coupon_container)
    public void onCouponClicked(View view) {
        ScreenUtil.disableFor1Second(view);
    }

    private void initProducts() {
        productContainer.removeAllViews();

        // With nothing to order, the screen closes instead of showing an empty list.
        if (carts == null || carts.size() == 0) {
            finish();
            return;
        }

        final int max = 3;
        for (int i = 0; i < Math.min(max, carts.size()); i++) {
            Cart cart = carts.get(i);
            OrderSubmitProductItem item = new OrderSubmitProductItem(this);
            item.render(cart);
            productContainer.addView(item);
        }
    }

    /**
     * Receives null when the address request failed, so AddressView is always added and
     * onSubmitClick can rely on its check.
     */
    private void initAddress(Address address) {
        addressView = new AddressView(this);
        addressView.render(address);
        addressContainer.addView(addressView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Confirms the result with queryStatus for the stored payment before telling the user. Success
     * notifies listeners, resyncs the cart, turns the progress dialog into a result prompt and
     * posts CartFinishEvent. A failed confirmation falls through to payFail.
     */
    @Override
    protected void paySuccess() {
        queryStatus(payment.get_id(), 0L, new Callback() {
            @Override
            public void paymentSuccess() {
                EventBus.getDefault().post(new PaySuccessEvent());
                YukiApplication.getInstance().syncCart();
                progressDialog.setContent("支付成功");
                progressDialog.showIcon(R.drawable.dialog_icon_success);
                progressDialog.setCancelText("继续购买");
                progressDialog.setConfirmText("查看订单");
                progressDialog.setmCancelClickListener(cancelClick);
                progressDialog.setmConfirClickListener(gotoOrderList);
                EventBus.getDefault().post(new CartFinishEvent());
            }

            @Override
            public void paymentFail() {
                payFail();
            }
        });
    }

    /**
     * Same prompt as payFail: the cart is resynced and the dialog offers to give up or retry
     * through rePay.
     */
    @Override
    protected void payCancel() {
        YukiApplication.getInstance().syncCart();
        progressDialog.setContent("支付失败");
        progressDialog.showIcon(R.drawable.dialog_icon_fail);
        progressDialog.setCancelText("放弃购买");
        progressDialog.setConfirmText("重新支付");
        progressDialog.setmCancelClickListener(cancelClick);
        progressDialog.setmConfirClickListener(rePay);
    }

    @Override
    protected void payFail() {
        YukiApplication.getInstance().syncCart();
        progressDialog.setContent("支付失败");
        progressDialog.showIcon(R.drawable.dialog_icon_fail);
        progressDialog.setCancelText("放弃购买");
        progressDialog.setConfirmText("重新支付");
        progressDialog.setmCancelClickListener(cancelClick);
        progressDialog.setmConfirClickListener(rePay);
    }

    /**
     * Retries with the channel and order info saved by the most recent payment request, without
     * fetching new payment arguments.
     */
    private View.OnClickListener rePay = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handlePayParams(channel, orderInfo);
        }
    };


    /**
     * The screen is finished before the order list is opened, so going back does not return to
     * this checkout.
     */
    private View.OnClickListener gotoOrderList = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
            YukiApplication.getInstance().openUrl("pudding://order");
        }
    };

    private void init() {
        // Unchecked casts of the serialized extras; a missing "carts" extra leaves carts null.
        carts = (ArrayList<Cart>) getIntent().getSerializableExtra("carts");
        coupons = (ArrayList<Coupon>) getIntent().getSerializableExtra("coupons");
        orderId = getIntent().getStringExtra("orderId");
        orderAPI = RetrofitAdapter.getInstance().create(OrderAPI.class);

        if (carts.size() > 3) {
            expandButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout when there are
            // three products or fewer.
            expandButton.setVisibility(View.INVISIBLE);
        }

        cartCount.setText("共" + carts.size() + "件商品");
        // Prices are summed as raw numbers and divided by 100 for display. A price of 1299 with
        // count 2 gives 2598, formatted from 25.98 by Constant.df.
        cartTotal.setText("¥" + Constant.df.format(getSum() / 100f));
        total.setText("¥" + Constant.df.format(getSum() / 100f));
    }

    /**
     * Without an order id, onCreate will create a new server order from these carts.
     */
    public static void startActivityForMe(Context activity, ArrayList<Cart> carts) {
        Intent intent = new Intent(activity, SubmitOrderActivity.class);
        intent.putExtra("carts", carts);
        activity.startActivity(intent);
    }

    /**
     * Passing an existing order id makes createOrder skip creation and reuse it.
     */
    public static void startActivityForMe(Context activity, String orderId, ArrayList<Cart> carts) {
        Intent intent = new Intent(activity, SubmitOrderActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("carts", carts);
        activity.startActivity(intent);
    }

    @OnClick(R.id.order_coupon_container)
    void chooseCoupon(View view) {
        ScreenUtil.disableFor2Seconds(view);
        if (coupons == null || coupons.size() == 0) {return;}
        CouponListDialog dialog = new CouponListDialog(this, coupons, selectedCoupon);
        dialog.show();
    }

    @OnClick(R.id.order_submit_button)
    public void onSubmitClick(View view) {
        ScreenUtil.disableFor1Second(view);
        // Submission needs a loaded address view whose check passes; until loadAddress returns,
        // clicks are ignored.
        if (addressView == null || !addressView.check()) {return;}

        updateOrder();
    }

    /**
     * EventBus calls methods with this name on the main thread, so the views can be updated
     * directly; a null coupon clears the coupon display.
     */
    public void onEventMainThread(ChooseCouponEvent event) {
        selectedCoupon = event.getCoupon();
        renderCoupon(selectedCoupon);
    }

    /**
     * On success, replaces the coupon list with the server's, shows the container and auto-selects
     * the best coupon the current sum qualifies for. The container is hidden when the list is
     * empty or none qualifies. Failure leaves the container as the layout set it.
     */
    private void loadAvailableCoupon() {
        RetrofitAdapter.getInstance().create(CouponAPI.class).availableCoupon(true, new BaseApiListener<CouponTip>() {
            @Override
            protected void onApiSuccess(CouponTip couponTip) {
                if (couponTip!=null && couponTip.getList() != null && couponTip.getList().length > 0) {
                    coupons = new ArrayList<>();
                    coupons.addAll(Arrays.asList(couponTip.getList()));
                    couponContainer.setVisibility(View.VISIBLE);
                    Coupon coupon = getLowestCoupon(getSum(), couponTip.getList());
                    selectedCoupon = coupon;
                    if (coupon!=null) {
                        renderCoupon(coupon);
                    } else {
                        couponContainer.setVisibility(View.GONE);
                    }
                } else {
                    couponContainer.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage apiErrorMessage) {

            }
        });
    }

    private void createOrder() {
        if (!TextUtils.isEmpty(orderId)) {return;}

        // Builds two parallel arrays, one unit id and one count string per cart, at matching
        // indices.
        String[] units = new String[carts.size()];
        String[] counts = new String[carts.size()];
        for (int i = 0; i<carts.size();i++) {
            units[i] = carts.get(i).getGoodsUnit().get_id();
            counts[i] = String.valueOf(carts.get(i).getCount());
        }

        orderAPI.createOrder(units, counts, new BaseApiListener<Order>() {
            @Override
            protected void onApiSuccess(Order order) {
                // A response without an id is treated as a failure and closes the screen. An API
                // error also shows a toast and closes it.
                if (order!=null && !TextUtils.isEmpty(order.get_id())) {
                    orderId = order.get_id();
                } else {
                    showToast("创建订单失败,请退出重试~");
                    finish();
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage apiErrorMessage) {
                if (apiErrorMessage!=null) {
                    showToast(apiErrorMessage.getDescription());
                } else {
                    showToast("创建订单失败,请退出重试~");
                }
                finish();
            }
        });
    }

    private void loadAddress() {
        orderAPI.getAddress(new BaseApiListener<Address>() {
            @Override
            protected void onApiSuccess(Address address) {
                initAddress(address);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage apiErrorMessage) {
                initAddress(null);
            }
        });
    }

    private void updateOrder() {
        Address address = addressView.getAddress();

        // The coupon id is sent as null when no coupon is selected, and the note is sent as typed,
        // possibly empty.
        orderAPI.updateOrder(orderId,
                address.getProvince(),
                address.getCity(),
                address.getDistrict(),
                address.getAddress(),
                address.getName(),
                address.getMobile(),
                selectedCoupon!=null ? selectedCoupon.get_id() : null,note.getText().toString(),
                new BaseApiListener<Void>() {
                    @Override
                    protected void onApiSuccess(Void aVoid) {
                        // A successful update opens the channel chooser; each choice shows a
                        // waiting dialog and requests payment arguments for this order.
                        final PayChannelDialog payChannelDialog = new PayChannelDialog(SubmitOrderActivity.this,
                                new PayChannelDialog.OnSelectPayChannel() {
                            @Override
                            public void onPayChannel(int channel) {
                                progressDialog = new ProgressDialog(SubmitOrderActivity.this);
                                progressDialog.setContent("等待中,请稍后...");
                                progressDialog.show();
                                orderAPI.getPayment(orderId, channel, new BaseApiListener<PaymentTip>() {
                                    @Override
                                    protected void onApiSuccess(PaymentTip paymentTip) {
                                        String params = paymentTip.getPaymentArgs();
                                        // The payment arguments arrive as a JSON string and are
                                        // parsed into the order info that handlePayParams
                                        // consumes.
                                        orderInfo = JSONUtil.toObject(params, WebConfig.OrderInfo.class);
                                        // The qualified name stores the chosen channel in the
                                        // field, which the lambda parameter of the same name would
                                        // otherwise shadow.
                                        SubmitOrderActivity.this.channel = channel;
                                        // Stored for paySuccess, which queries status by this
                                        // payment's id.
                                        payment = paymentTip.getPayment();
                                        Log.e("####", JSONUtil.toJSON(paymentTip));
                                        handlePayParams(channel, orderInfo);
                                    }

                                    @Override
                                    protected void onApiFailure(ApiErrorMessage apiErrorMessage) {
                                        // The waiting dialog is closed here because no pay
                                        // callback will follow a failed request.
                                        progressDialog.dismiss();
                                        Log.e("####", JSONUtil.toJSON(apiErrorMessage));
                                        if (apiErrorMessage!=null && !TextUtils.isEmpty(apiErrorMessage.getDescription())) {
                                            showToast(apiErrorMessage.getDescription());
                                        } else {
                                            showToast("创建付款失败!请退出重试~");
                                        }
                                    }
                                });
                            }
                        });
                        payChannelDialog.show();
                        Log.e("####", "success");
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage apiErrorMessage) {
                        Log.e("####", JSONUtil.toJSON(apiErrorMessage));
                        if (apiErrorMessage!=null && !TextUtils.isEmpty(apiErrorMessage.getDescription())) {
                            showToast(apiErrorMessage.getDescription());
                        } else {
                            showToast("提交订单失败,请重试~");
                        }
                    }
                });
    }

    /**
     * Returns the total before any coupon as the sum of price times count. For example, 2 × 500
     * plus 1 × 300 gives 1300.
     */
    public float getSum() {
        float sum = 0f;
        for (Cart cart : carts) {
            sum += cart.getPrice() * cart.getCount();
        }

        return sum;
    }

    /**
     * With a coupon, the total becomes sum minus coupon value. For example, 5000 − 1000 = 4000,
     * shown from 40.00.
     */
    public void renderCoupon(Coupon coupon) {
        if (coupon == null) {
            couponName.setText("");
            couponDiscount.setText("");
            total.setText("¥" + Constant.df.format(getSum() / 100));
            return;
        }

        couponName.setText(coupon.getName());
        couponDiscount.setText("抵 ¥" + Constant.df.format(coupon.getValue() / 100));

        total.setText("¥" + Constant.df.format((getSum() - coupon.getValue()) / 100f));
    }

    // Picks the applicable coupon (minimum reached) with the highest value.
    public Coupon getLowestCoupon(float sum, Coupon[] coupons) {
        if (coupons == null || coupons.length == 0) { return null; }

        Coupon lowestCoupon = null;
        for (Coupon aCoupon : coupons) {
            if (aCoupon.getMin() <= sum) {
                if (lowestCoupon == null) {
                    lowestCoupon = aCoupon;
                } else if (aCoupon.getValue() > lowestCoupon.getValue()) {
                    lowestCoupon = aCoupon;
                }
            }
        }

        return lowestCoupon;
    }
}
