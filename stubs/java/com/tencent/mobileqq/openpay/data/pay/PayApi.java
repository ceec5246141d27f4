/*
 * Stand-in for the QQ Wallet SDK's payment request (see OpenApiFactory).
 */
package com.tencent.mobileqq.openpay.data.pay;

import android.text.TextUtils;

import com.tencent.mobileqq.openpay.data.base.BaseApi;

public class PayApi extends BaseApi {
    public String tokenId;
    public String pubAcc;
    public String pubAccHint;
    public String nonce;
    public long timeStamp;
    public String bargainorId;
    public String sig;
    public String sigType;

    /**
     * Whether every field that a payment needs is set.
     */
    @Override
    public boolean checkParams() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(serialNumber)
                && !TextUtils.isEmpty(callbackScheme) && !TextUtils.isEmpty(tokenId)
                && !TextUtils.isEmpty(nonce) && timeStamp > 0 && !TextUtils.isEmpty(bargainorId)
                && !TextUtils.isEmpty(sig) && !TextUtils.isEmpty(sigType);
    }
}
