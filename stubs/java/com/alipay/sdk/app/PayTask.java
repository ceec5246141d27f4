/*
 * Stand-in for the Alipay SDK (a billing service). No payment is made: pay() answers as the
 * Alipay app does when the user backs out, "resultStatus={6001}". Only a test may make the next
 * payment answer paid, with answerNextPaid().
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String CANCELLED = "resultStatus={6001};memo={用户中途取消};result={}";
    private static final String PAID = "resultStatus={9000};memo={};result={success=\"true\"}";

    private static boolean nextPaid;

    public PayTask(Activity activity) {
    }

    /**
     * Blocks like the real one and returns the result string of the payment.
     */
    public synchronized String pay(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            boolean paid = nextPaid;
            nextPaid = false;
            return paid ? PAID : CANCELLED;
        }
    }

    /**
     * For tests: the next pay() answers paid.
     */
    public static synchronized void answerNextPaid() {
        nextPaid = true;
    }
}
