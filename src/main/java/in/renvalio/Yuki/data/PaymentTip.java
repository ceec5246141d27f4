package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A new payment together with the arguments to hand to the chosen payment SDK.
 */
public class PaymentTip implements Serializable {
    private Payment payment;
    private String paymentArgs;

    public Payment getPayment() {
        return payment;
    }

    public String getPaymentArgs() {
        return paymentArgs;
    }
}
