/*
 * Stand-in for the QQ Wallet SDK's response base (see OpenApiFactory).
 */
package com.tencent.mobileqq.openpay.data.base;

public abstract class BaseResponse {
    public int retCode;
    public String retMsg;

    public boolean isSuccess() {
        return retCode == 0;
    }
}
