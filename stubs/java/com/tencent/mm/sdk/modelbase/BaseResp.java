/*
 * Stand-in for the WeChat SDK's response base (see WXAPIFactory).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();
}
