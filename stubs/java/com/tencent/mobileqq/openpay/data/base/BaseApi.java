/*
 * Stand-in for the QQ Wallet SDK's request base (see OpenApiFactory).
 */
package com.tencent.mobileqq.openpay.data.base;

public abstract class BaseApi {
    public String appId;
    public String serialNumber;
    public String callbackScheme;

    public abstract boolean checkParams();
}
