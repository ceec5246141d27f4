/*
 * Starts payments through three SDK channels and maps each channel's result codes to paySuccess,
 * payCancel or payFail. These are empty here and meant to be overridden. handlePayParams builds
 * the request for a channel from a WebConfig.OrderInfo. The Alipay result comes back from a worker
 * thread through mHandler, while WeChat and QQ results arrive as onEventMainThread events.
 * queryStatus separately polls the server's payment record with a doubling delay and reports
 * through Callback. Each SDK outcome is also logged through TrackUtil.
 */
package in.renvalio.Yuki.app;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.api.OrderAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.PayResult;
import in.renvalio.Yuki.data.Payment;
import in.renvalio.Yuki.data.WebConfig;
import in.renvalio.Yuki.event.QQPayRespEvent;
import in.renvalio.Yuki.event.WXPayRespEvent;
import in.renvalio.Yuki.misc.TrackUtil;

import java.util.ArrayList;

public class BasePayActivity extends BaseActivity {

    protected String successUrl;
    protected String errorUrl;
    protected String cancelUrl;
    protected WebConfig.Callback callback;

    /**
     * Sets Message.what for Alipay results sent from the worker thread to mHandler.
     */
    protected static final int PAY_ALIPAY_FLAG = 1;
    protected final String QQPAY_APP_ID = "YOUR_QQPAY_APP_ID";
    /**
     * Built from the QQ app id and sent as the callback scheme of every QQ PayApi request.
     */
    protected String callbackScheme = "qwallet" + QQPAY_APP_ID;

    protected IWXAPI msgApi;
    protected IOpenApi openApi;
    /**
     * Goes up by one for each QQ request, so serial numbers within one activity instance are
     * distinct, starting at 1.
     */
    protected int paySerial = 1;
    /**
     * Counts consecutive failed status queries. It is shared by every queryStatus chain and reset
     * by any successful response.
     */
    private int failCount = 0;

    /**
     * Created during construction, so it is bound to the thread that built the activity, and
     * Alipay results are handled there.
     */
    protected Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case PAY_ALIPAY_FLAG:
                    // PayResult parses the raw SDK string. Per the tracking labels, 9000 is
                    // success and 8000 is processing, and both count as success.
                    PayResult payResult = new PayResult((String) msg.obj);
                    if (payResult.getResultStatus() == 9000) {
                        TrackUtil.trackEventForce("shop", "pay_alipay_callback", "RESULT_SUCCESS", 1);
                        paySuccess();
                    } else if (payResult.getResultStatus() == 8000) {
                        TrackUtil.trackEventForce("shop", "pay_alipay_callback", "RESULT_PROCESSING", 1);
                        paySuccess();
                    } else if (payResult.getResultStatus() == 6001) {
                        TrackUtil.trackEventForce("shop", "pay_alipay_callback", "RESULT_USER_CANCEL", 1);
                        payCancel();
                    } else if (payResult.getResultStatus() == 6002) {
                        TrackUtil.trackEventForce("shop", "pay_alipay_callback", "RESULT_ERROR_NETWORK", 1);
                        payFail();
                    } else {
                        TrackUtil.trackEventForce("shop", "pay_alipay_callback", "RESULT_FAIL", 1);
                        payFail();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    protected void paySuccess() {
    }

    protected void payCancel() {
    }

    protected void payFail() {
    }

    /**
     * Closes the activity with no payment callback.
     */
    protected View.OnClickListener cancelClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    public void onEventMainThread(WXPayRespEvent response) {
        // A missing event or response shows a failure toast but does not call payFail.
        if (response == null
                || response.getBaseResp() == null) {
            showToast("支付失败", true);
            return;
        }

        BaseResp resp = response.getBaseResp();
        // Codes are mapped per the tracking labels: 0 is success and -2 is user cancel. Every
        // other code, listed or not, calls payFail.
        if (resp.errCode == 0) {
            TrackUtil.trackEventForce("shop", "pay_wxpay_callback", "RESULT_SUCCESS", 1);
            paySuccess();
        } else if (resp.errCode == -2) {
            TrackUtil.trackEventForce("shop", "pay_wxpay_callback", "RESULT_USER_CANCEL", 1);
            payCancel();
        } else if (resp.errCode == -1) {
            TrackUtil.trackEventForce("shop", "pay_wxpay_callback", "RESULT_ERR_COMM", 1);
            payFail();
        } else if (resp.errCode == -4) {
            TrackUtil.trackEventForce("shop", "pay_wxpay_callback", "RESULT_ERR_AUTH_DENIED", 1);
            payFail();
        } else if (resp.errCode == -5) {
            TrackUtil.trackEventForce("shop", "pay_wxpay_callback", "RESULT_ERR_UNSUPPORT", 1);
            payFail();
        } else if (resp.errCode == -3) {
            TrackUtil.trackEventForce("shop", "pay_wxpay_callback", "RESULT_ERR_SENT_FAILED", 1);
            payFail();
        } else {
            TrackUtil.trackEventForce("shop", "pay_wxpay_callback", "RESULT_FAIL", 1);
            payFail();
        }
    }

    public void onEventMainThread(QQPayRespEvent response) {
        if (response == null
                || response.getBaseResp() == null) {
            showToast("支付失败", true);
            return;
        }

        PayResponse resp = response.getBaseResp();
        // isSuccess is checked before retCode, so a success never reaches the error branches. Only
        // -1 maps to cancel.
        if (resp.isSuccess()) {
            TrackUtil.trackEventForce("shop", "pay_qq_callback", "RESULT_SUCCESS", 1);
            paySuccess();
        } else if (resp.retCode == -1) {
            TrackUtil.trackEventForce("shop", "pay_qq_callback", "RESULT_USER_CANCEL", 1);
            payCancel();
        } else if (resp.retCode == -2) {
            TrackUtil.trackEventForce("shop", "pay_qq_callback", "RESULT_TIME_OUT", 1);
            payFail();
        } else if (resp.retCode == -3) {
            TrackUtil.trackEventForce("shop", "pay_qq_callback", "RESULT_DUPLICATE", 1);
            payFail();
        } else if (resp.retCode == -4) {
            TrackUtil.trackEventForce("shop", "pay_qq_callback", "RESULT_WRONG_PHONE_NUMBER", 1);
            payFail();
        } else if (resp.retCode == -5) {
            TrackUtil.trackEventForce("shop", "pay_qq_callback", "RESULT_ACCOUNT_FROZEN", 1);
            payFail();
        } else if (resp.retCode == -6) {
            TrackUtil.trackEventForce("shop", "pay_qq_callback", "RESULT_PASSWORD_ERROR", 1);
            payFail();
        } else if (resp.retCode == -100) {
            TrackUtil.trackEventForce("shop", "pay_qq_callback", "RESULT_ERROR_NETWORK", 1);
            payFail();
        } else if (resp.retCode == -101) {
            TrackUtil.trackEventForce("shop", "pay_qq_callback", "RESULT_ERROR_PARAM", 1);
            payFail();
        } else {
            TrackUtil.trackEventForce("shop", "pay_qq_callback", "RESULT_FAIL", 1);
            payFail();
        }
    }

    protected void callAlipay(final ArrayList<String> orderInfoArray) {
        // Produces one key="value"-pair string, with pairs joined by "&".
        final String orderInfoString = TextUtils.join("&", orderInfoArray);
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the SDK returns, so it runs on its own thread. The
                // result string is handed to mHandler for handling.
                PayTask alipay = new PayTask(BasePayActivity.this);
                String result = alipay.pay(orderInfoString, true);
                Message msg = new Message();
                msg.what = PAY_ALIPAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

        // Tracks the call right after the thread starts, not when payment finishes.
        TrackUtil.trackEventForce("shop", "pay_alipay_sdk_call");
    }

    protected void callWeixinPay(PayReq req) {
        // The API object is created and registered once, then reused for later requests.
        if (msgApi == null) {
            msgApi = WXAPIFactory.createWXAPI(this, null);
            msgApi.registerApp("YOUR_WEIXIN_APP_ID");
        }

        msgApi.sendReq(req);
        TrackUtil.trackEventForce("shop", "pay_wxpay_sdk_call");
    }

    protected void callQQPay(PayApi api) {
        // When checkParams fails, no request is sent and no callback follows.
        openApi = OpenApiFactory.getInstance(this, QQPAY_APP_ID);
        if (api.checkParams()) {
            openApi.execApi(api);
        }
    }

    // channel: 1 = Alipay, 2 = WeChat Pay, 3 = QQ Wallet
    protected void handlePayParams(int channel, WebConfig.OrderInfo info) {
        // The Alipay field values are each wrapped in double quotes before being joined in
        // callAlipay.
        if (channel == 1) {
            ArrayList<String> orderInfoArray = new ArrayList<>();
            orderInfoArray.add("partner=\"" + info.getPartner() + "\"");
            orderInfoArray.add("seller_id=\"" + info.getSeller_id() + "\"");
            orderInfoArray.add("out_trade_no=\"" + info.getOut_trade_no() + "\"");
            orderInfoArray.add("subject=\"" + info.getSubject() + "\"");
            orderInfoArray.add("body=\"" + info.getBody() + "\"");
            orderInfoArray.add("total_fee=\"" + info.getTotal_fee() + "\"");
            orderInfoArray.add("notify_url=\"" + info.getNotify_url() + "\"");
            orderInfoArray.add("service=\"" + info.getService() + "\"");
            orderInfoArray.add("payment_type=\"" + info.getPayment_type() + "\"");
            orderInfoArray.add("_input_charset=\"" + info.get_input_charset() + "\"");
            orderInfoArray.add("it_b_pay=\"" + info.getIt_b_pay() + "\"");
            orderInfoArray.add("sign=\"" + info.getSign() + "\"");
            orderInfoArray.add("sign_type=\"" + info.getSign_type() + "\"");

            callAlipay(orderInfoArray);
        } else if (channel == 2) {
            PayReq req = new PayReq();
            req.appId = info.getAppId();
            req.partnerId = info.getPartnerId();
            req.prepayId = info.getPrepayId();
            req.packageValue = info.getPackageValue();
            req.nonceStr = info.getNonceStr();
            req.timeStamp = info.getTimeStamp();
            req.sign = info.getSign();

            callWeixinPay(req);
        } else if (channel == 3) {
            PayApi api = new PayApi();
            api.appId = QQPAY_APP_ID;
            // Uses the current serial, then increments it for the next request.
            api.serialNumber = "" + (paySerial++);
            api.callbackScheme = callbackScheme;
            api.tokenId = info.getTokenId();
            api.pubAcc = "";
            api.pubAccHint = "";
            api.nonce = info.getNonce();
            // Seconds since the epoch.
            api.timeStamp = System.currentTimeMillis() / 1000;
            api.bargainorId = info.getBargainorId();
            api.sig = info.getSig();
            api.sigType = "HMAC-SHA1";

            callQQPay(api);
        }
    }

    // Polls the payment status, doubling the delay each round (status 2 = paid, 3 = failed)
    protected void queryStatus(final String paymentId, long d, final Callback callback) {
        // Each round posts on a new Handler bound to the calling thread's looper.
        Handler handler = new Handler();
        final long delay = d;
        Runnable query = new Runnable() {
            public void run() {
                RetrofitAdapter.getInstance().create(OrderAPI.class).getPayment(paymentId, new BaseApiListener<Payment>() {
                    @Override
                    protected void onApiSuccess(Payment payment) {
                        failCount = 0;
                        if (payment != null && payment.getStatus() == 2) {
                            callback.paymentSuccess();
                        } else if (payment != null && payment.getStatus() == 3) {
                            callback.paymentFail();
                        } else {
                            // A pending status doubles the delay, and 0 is first raised to 1000.
                            // From 0 the delays run 1000, 2000, 4000, 8000, 16000, 32000. A
                            // still-pending result after the 32000 round would need 64000, which
                            // exceeds the cap and fails, so at most seven queries run.
                            long newDelay = (delay == 0 ? 1000 : delay * 2);
                            if (newDelay > 32000) {
                                callback.paymentFail();
                            } else {
                                queryStatus(paymentId, newDelay, callback);
                            }
                        }
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage error) {
                        // Network or API errors retry at the same delay. The third consecutive
                        // error gives up with paymentFail.
                        failCount += 1;
                        if (failCount < 3) {
                            queryStatus(paymentId, delay, callback);
                        } else {
                            callback.paymentFail();
                        }
                    }
                });
            }
        };

        handler.postDelayed(query, delay);
    }

    /**
     * Receives the final result of queryStatus; exactly one method is called per polling chain.
     */
    public static interface Callback {
        void paymentSuccess();
        void paymentFail();
    }
}
