/*
 * Shows the user's orders in a paging list, fetched ten at a time from the order API, and switches
 * to a recommended-goods list when the first page comes back empty. onCreate binds views, builds
 * the API clients, the header and both adapters, starts the first page load and two coupon queries
 * that only feed the header, and registers on the event bus, which onDestroy undoes. A
 * CallPayEvent opens a channel picker, fetches payment arguments, keeps the channel, order info
 * and payment in fields, and hands them to the inherited pay flow. paySuccess, payCancel and
 * payFail then reuse the same progress dialog to show the outcome and offer a retry or a refresh.
 */
package in.renvalio.Yuki.app.shop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.api.CartAPI;
import in.renvalio.Yuki.api.CouponAPI;
import in.renvalio.Yuki.api.OrderAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.app.BasePayActivity;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Count;
import in.renvalio.Yuki.data.Coupon;
import in.renvalio.Yuki.data.CouponTip;
import in.renvalio.Yuki.data.GoodsTip;
import in.renvalio.Yuki.data.Order;
import in.renvalio.Yuki.data.OrderTip;
import in.renvalio.Yuki.data.Payment;
import in.renvalio.Yuki.data.PaymentTip;
import in.renvalio.Yuki.data.WebConfig;
import in.renvalio.Yuki.event.CallPayEvent;
import in.renvalio.Yuki.event.CartFinishEvent;
import in.renvalio.Yuki.event.PaySuccessEvent;
import in.renvalio.Yuki.misc.JSONUtil;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.widget.ProgressDialog;

public class OrderListActivity extends BasePayActivity {

    private OrderAPI orderAPI;
    private CouponAPI couponAPI;
    private CartAPI cartAPI;

    @Bind(R.id.list) PageListView listView;
    private ProgressDialog progressDialog;

    private OrderListHeaderView headerView;
    private OrderListEmptyHeaderView emptyHeaderView;
    private OrderAdapter adapter;
    private OrderRecommandAdapter recommandAdapter;

    /**
     * Starts at 1 and is overwritten by each successful getPayment, so rePay always retries with
     * the last channel the server accepted.
     */
    private int channel = 1;
    private int failCount = 0;
    /**
     * payment and orderInfo are set together in the getPayment success callback; paySuccess reads
     * payment's id and rePay reads orderInfo.
     */
    private Payment payment;
    private WebConfig.OrderInfo orderInfo;

    /**
     * Retry button on the failure dialog: it repeats the payment with the stored channel and order
     * info and does not fetch new payment arguments.
     */
    private View.OnClickListener rePay = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handlePayParams(channel, orderInfo);
        }
    };

    /**
     * Confirm button after a success: reloading from offset 0 replaces the list with a fresh first
     * page, so the paid order shows its new state.
     */
    private View.OnClickListener refrshListClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadData(0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        // Must follow setContentView so the list view exists; initLayout uses listView right away.
        ButterKnife.bind(this);
        initLayout();
        // Enables onEventMainThread(CallPayEvent); the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initLayout() {
        this.orderAPI = RetrofitAdapter.getInstance().create(OrderAPI.class);
        this.cartAPI = RetrofitAdapter.getInstance().create(CartAPI.class);
        this.couponAPI = RetrofitAdapter.getInstance().create(CouponAPI.class);

        this.headerView = new OrderListHeaderView(this);
        this.emptyHeaderView = new OrderListEmptyHeaderView(this);
        this.adapter = new OrderAdapter();
        this.recommandAdapter = new OrderRecommandAdapter();

        // The header is added here, before loadData sets any adapter.
        this.listView.addHeaderView(this.headerView);
        this.listView.setLoadNextListener(new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // The adapter's current count is the offset of the next page; after two full pages
                // of 10 the next request asks for offset 20.
                loadData(adapter.getCount());
            }
        });
        loadData(0);
        loadAvailableCoupon();
        checkNewCoupon();
    }

    /**
     * Offset 0 means a fresh first page, which replaces the adapter's data and sets the adapter;
     * any other offset appends. The page size is fixed at 10.
     */
    private void loadData(final int offset) {
        this.orderAPI.coupon(offset, 10, new BaseApiListener<OrderTip>() {
            @Override
            protected void onApiSuccess(OrderTip orderTip) {
                if (null != orderTip
                        && null != orderTip.getList()
                        && orderTip.getList().length > 0) {
                    //订单列表不为空
                    if (offset == 0) {
                        adapter.setData(orderTip.getList());
                        listView.setAdapter(adapter);
                    } else {
                        adapter.addData(orderTip.getList());
                    }
                } else {
                    //订单列表为空
                    if (offset == 0 && null != orderTip && null != orderTip.getList()
                            && orderTip.getList().length == 0) {
                        // Adds the empty-state header, swaps the adapter to recommendations, and
                        // then fetches them.
                        listView.addHeaderView(emptyHeaderView);
                        listView.setAdapter(recommandAdapter);
                        loadRecommandProduct();
                    }
                }
                // An empty or missing page stops paging; any non-empty page, even a short one,
                // only finishes loading. With 25 orders the pages are 10, 10 and 5, and the
                // request at offset 25 returns empty and marks the end.
                if (null == orderTip || null == orderTip.getList() || orderTip.getList().length == 0) {
                    listView.loadingMoreReachEnd();
                } else {
                    listView.loadingMoreFinish();
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                showToast("读取订单失败,请退出重试~ :(");
                // Failure only finishes loading and does not mark the end, so a later scroll can
                // request the same page again.
                listView.loadingMoreFinish();
            }
        });
    }

    /**
     * Recommendations come in one request: the call finishes loading and then marks the end so the
     * list never asks for a next page.
     */
    private void loadRecommandProduct() {
        this.cartAPI.getCartRecommand(new BaseApiListener<GoodsTip>() {
            @Override
            protected void onApiSuccess(GoodsTip goodsTip) {
                if (null != goodsTip
                        && null != goodsTip.getList()
                        && goodsTip.getList().length > 0) {
                    recommandAdapter.setData(goodsTip.getList());
                }
                listView.loadingMoreFinish();
                listView.loadingMoreReachEnd();
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                showToast("读取推荐商品失败,请退出重试~ :(");
                listView.loadingMoreFinish();
            }
        });
    }

    private void loadAvailableCoupon() {
        // The count of usable coupons feeds the header text; on failure the header is left
        // untouched.
        this.couponAPI.availableCouponCount(new BaseApiListener<Count>() {
            @Override
            protected void onApiSuccess(Count count) {
                OrderListActivity.this.headerView.render(count.getCount());
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {

            }
        });
    }

    /**
     * The stored time is in milliseconds and defaults to 0 when it was never saved. It is divided
     * by 1000 and cast to int seconds for the request, so 90,500 ms is sent as 90.
     */
    private void checkNewCoupon() {
        long lastTime = YukiApplication.getInstance().getSharedPreferences(Coupon.class.getSimpleName(), Context.MODE_PRIVATE)
                .getLong("lastVisitedTime", 0);
        this.couponAPI.newCoupon((int)(lastTime / 1000), new BaseApiListener<CouponTip>() {
            @Override
            protected void onApiSuccess(CouponTip couponTip) {
                if (null != couponTip && null != couponTip.getList() && couponTip.getList().length > 0) {
                    // Only the number of new coupons is passed on, and renderNew uses it just to
                    // show the tip dot.
                    OrderListActivity.this.headerView.renderNew(couponTip.getList().length);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {

            }
        });
    }

    @OnClick(R.id.order_help) public void onHelpClicked(View view) {
        ScreenUtil.disableFor2Seconds(view);
        showHelpDialog();
    }

    private void showHelpDialog() {
        HelpDialog dialog = new HelpDialog(this);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(CallPayEvent callPayEvent) {
        final Order order = callPayEvent.getOrder();
        PayChannelDialog dialog = new PayChannelDialog(this, new PayChannelDialog.OnSelectPayChannel() {
            @Override
            public void onPayChannel(final int channel) {
                // A new progress dialog is made for each chosen channel; the field is what
                // paySuccess, payCancel and payFail later restyle to show the result.
                progressDialog = new ProgressDialog(OrderListActivity.this);
                progressDialog.setContent("等待中,请稍后...");
                progressDialog.show();
                orderAPI.getPayment(order.get_id(), channel, new BaseApiListener<PaymentTip>() {
                    @Override
                    protected void onApiSuccess(PaymentTip paymentTip) {
                        final String params = paymentTip.getPaymentArgs();
                        // The payment arguments arrive as a JSON string and are parsed into
                        // OrderInfo. They are stored with the channel so a retry can reuse them.
                        orderInfo = JSONUtil.toObject(params, WebConfig.OrderInfo.class);
                        OrderListActivity.this.channel = channel;
                        payment = paymentTip.getPayment();
                        // Hands off to BasePayActivity, whose outcome hooks are the paySuccess,
                        // payCancel and payFail overrides below.
                        handlePayParams(channel, orderInfo);
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage error) {
                        // On failure the wait dialog closes, and a toast appears only when the
                        // server sent a non-empty description.
                        progressDialog.dismiss();
                        if (null != error && !TextUtils.isEmpty(error.getDescription())) {
                            showToast(error.getDescription());
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    @Override
    protected void paySuccess() {
        // The client's success report is checked against the server with queryStatus on the stored
        // payment id; a server-side failure falls through to payFail.
        queryStatus(payment.get_id(), 0, new Callback() {
            @Override
            public void paymentSuccess() {
                // Posts PaySuccessEvent and then CartFinishEvent, and resyncs the cart so other
                // screens see the purchase.
                EventBus.getDefault().post(new PaySuccessEvent());
                YukiApplication.getInstance().syncCart();
                progressDialog.setContent("支付成功");
                progressDialog.showIcon(R.drawable.dialog_icon_success);
                progressDialog.setCancelText("继续购买");
                progressDialog.setConfirmText("查看订单");
                progressDialog.setmCancelClickListener(cancelClick);
                progressDialog.setmConfirClickListener(refrshListClick);
                EventBus.getDefault().post(new CartFinishEvent());
            }

            @Override
            public void paymentFail() {
                payFail();
            }
        });
    }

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
     * A non-static inner class, so its buttons can start activities through the enclosing
     * OrderListActivity.
     */
    public class HelpDialog extends Dialog {

        public HelpDialog(Context context) {
            super(context);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(LayoutInflater.from(context).inflate(R.layout.view_order_help_dialog, null));
            // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
            // shows.
            this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            this.setCanceledOnTouchOutside(true);
            findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScreenUtil.disableFor2Seconds(view);
                    HelpDialog.this.dismiss();
                }
            });

            TextView qq = (TextView)findViewById(R.id.qq_redirect);
            qq.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            qq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScreenUtil.disableFor2Seconds(view);
                    try{
                        // Opens a chat through a custom URI scheme. If no app handles it,
                        // startActivity throws; the exception is logged, and the dialog closes
                        // either way.
                        String url="mqqwpa://im/chat?chat_type=wpa&uin=1234567890";
                        OrderListActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception ex) {
                        Log.e("####", "QQ not installed");
                    }
                    HelpDialog.this.dismiss();
                }
            });
        }
    }
}
