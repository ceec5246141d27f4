/*
 * Stand-in for the QQ Wallet SDK's payment response (see OpenApiFactory).
 */
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponse extends BaseResponse {
    public String serialNumber;
}
