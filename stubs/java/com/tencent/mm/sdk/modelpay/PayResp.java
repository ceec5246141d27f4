/*
 * Stand-in for the WeChat SDK's payment response (see WXAPIFactory).
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public String prepayId;

    @Override
    public int getType() {
        return PayReq.COMMAND_PAY_BY_WX;
    }
}
