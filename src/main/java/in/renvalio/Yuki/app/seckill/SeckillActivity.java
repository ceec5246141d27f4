package in.renvalio.Yuki.app.seckill;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.apiv2.SeckillAPI;
import in.renvalio.Yuki.app.BasePayActivity;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Payment;
import in.renvalio.Yuki.data.PaymentTip;
import in.renvalio.Yuki.data.PhaseOrderTip;
import in.renvalio.Yuki.data.PhaseTip;
import in.renvalio.Yuki.data.SecKillConfig;
import in.renvalio.Yuki.data.WebConfig;
import in.renvalio.Yuki.event.SeckillPayEvent;
import in.renvalio.Yuki.misc.JSONUtil;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.widget.ProgressDialog;

import java.util.Arrays;

/**
 * The seckill campaign page: the campaign's header, its phases two to a row and the latest
 * winners. Buying shares of a phase (SeckillDialog posts a SeckillPayEvent) orders them and pays
 * through the chosen channel.
 */
public class SeckillActivity extends BasePayActivity {
    private final String pv = "scramble";

    private SeckillAPI seckillAPI;
    private SeckillAdapter adapter;
    private ProgressDialog progressDialog;

    private int channel = 1;
    private WebConfig.OrderInfo orderInfo;
    private Payment payment;

    private View.OnClickListener rePay = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handlePayParams(channel, orderInfo);
        }
    };

    private View.OnClickListener showMine = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            YukiApplication.getInstance().openUrl("http://app.example/bao/mine");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seckill);
        TrackUtil.trackPageView(pv);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new SeckillAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        recyclerView.setAdapter(adapter);

        seckillAPI = RetrofitAdapter.getInstance().create(SeckillAPI.class);
        loadConfig();
        loadPhases();
        loadBingos();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadConfig() {
        seckillAPI.config(new BaseApiListener<SecKillConfig>() {
            @Override
            protected void onApiSuccess(SecKillConfig config) {
                adapter.setSecKillConfig(config);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                showToast("读取活动失败,请退出重试~");
            }
        });
    }

    private void loadPhases() {
        seckillAPI.phases(new BaseApiListener<PhaseTip>() {
            @Override
            protected void onApiSuccess(PhaseTip tip) {
                if (tip != null && tip.getList() != null) {
                    adapter.setPhases(Arrays.asList(tip.getList()));
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
            }
        });
    }

    private void loadBingos() {
        seckillAPI.bingos(new BaseApiListener<PhaseOrderTip>() {
            @Override
            protected void onApiSuccess(PhaseOrderTip tip) {
                if (tip != null && tip.getList() != null) {
                    adapter.setPhaseOrders(Arrays.asList(tip.getList()));
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
            }
        });
    }

    /**
     * Orders the shares chosen in SeckillDialog; the answer carries the arguments for the pay
     * channel (the event's type).
     */
    public void onEventMainThread(final SeckillPayEvent event) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setContent("等待中,请稍后...");
        progressDialog.show();
        seckillAPI.order(event.getType(), event.getPhaseId(), event.getCount(), new BaseApiListener<PaymentTip>() {
            @Override
            protected void onApiSuccess(PaymentTip paymentTip) {
                orderInfo = JSONUtil.toObject(paymentTip.getPaymentArgs(), WebConfig.OrderInfo.class);
                channel = event.getType();
                payment = paymentTip.getPayment();
                handlePayParams(channel, orderInfo);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                progressDialog.dismiss();
                if (error != null && !TextUtils.isEmpty(error.getDescription())) {
                    showToast(error.getDescription());
                } else {
                    showToast("下单失败,请重试~");
                }
            }
        });
    }

    /**
     * The pay channel said paid; the order counts once the server confirms the payment.
     */
    @Override
    protected void paySuccess() {
        queryStatus(payment.get_id(), 0, new Callback() {
            @Override
            public void paymentSuccess() {
                progressDialog.setContent("支付成功");
                progressDialog.showIcon(R.drawable.dialog_icon_success);
                progressDialog.setCancelText("继续参与");
                progressDialog.setConfirmText("我的记录");
                progressDialog.setmCancelClickListener(null);
                progressDialog.setmConfirClickListener(showMine);
                loadConfig();
                loadPhases();
            }

            @Override
            public void paymentFail() {
                payFail();
            }
        });
    }

    @Override
    protected void payCancel() {
        payFail();
    }

    @Override
    protected void payFail() {
        progressDialog.setContent("支付失败");
        progressDialog.showIcon(R.drawable.dialog_icon_fail);
        progressDialog.setCancelText("放弃购买");
        progressDialog.setConfirmText("重新支付");
        progressDialog.setmCancelClickListener(null);
        progressDialog.setmConfirClickListener(rePay);
    }
}
