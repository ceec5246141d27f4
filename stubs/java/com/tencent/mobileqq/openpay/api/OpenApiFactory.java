/*
 * Stand-in for the QQ Wallet open-pay SDK (a billing service). No payment is made: a payment
 * request is answered the way QQ answers a user who backs out, by opening the app's callback
 * scheme (the request's callbackScheme) with retCode -1 (cancelled), which handleIntent then
 * hands to the activity that the scheme opens. Only a test may make the next payment answer paid
 * (retCode 0), with answerNextPaid().
 */
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.mobileqq.openpay.data.base.BaseApi;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class OpenApiFactory {
    private static final int RET_OK = 0;
    private static final int RET_USER_CANCEL = -1;

    private static boolean nextPaid;

    public static IOpenApi getInstance(final Context context, final String appId) {
        return new IOpenApi() {
            @Override
            public boolean execApi(BaseApi api) {
                if (!(api instanceof PayApi) || !api.checkParams()) {
                    return false;
                }
                Uri answer = Uri.parse(api.callbackScheme + "://qwallet/pay").buildUpon()
                        .appendQueryParameter("retCode", String.valueOf(takeNextPaid() ? RET_OK : RET_USER_CANCEL))
                        .appendQueryParameter("serialNumber", api.serialNumber)
                        .build();
                Intent intent = new Intent(Intent.ACTION_VIEW, answer);
                intent.setPackage(context.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IOpenApiListener listener) {
                Uri data = intent == null ? null : intent.getData();
                if (data == null || data.getQueryParameter("retCode") == null) {
                    return false;
                }
                PayResponse response = new PayResponse();
                response.retCode = Integer.parseInt(data.getQueryParameter("retCode"));
                response.serialNumber = data.getQueryParameter("serialNumber");
                listener.onOpenResponse(response);
                return true;
            }
        };
    }

    /**
     * For tests: the next payment request answers paid.
     */
    public static synchronized void answerNextPaid() {
        nextPaid = true;
    }

    private static synchronized boolean takeNextPaid() {
        boolean paid = nextPaid;
        nextPaid = false;
        return paid;
    }
}
