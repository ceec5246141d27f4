package in.renvalio.Yuki.event;

import com.tencent.mobileqq.openpay.data.pay.PayResponse;

/**
 * Forwards the QQ Wallet payment result to the paying screen.
 */
public class QQPayRespEvent {

    private PayResponse baseResp;

    public QQPayRespEvent(PayResponse baseResp) {
        this.baseResp = baseResp;
    }

    public PayResponse getBaseResp() {
        return baseResp;
    }
}
