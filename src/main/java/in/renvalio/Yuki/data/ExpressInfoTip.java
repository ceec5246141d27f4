package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * Tracking of an order's shipment: carrier, waybill number, carrier phone, current status and the
 * history steps.
 */
public class ExpressInfoTip implements Serializable {
    private String expressCompany;
    private String expressNo;
    private String tel;
    private String status;
    private ExpressInfo[] list;

    public String getExpressCompany() {
        return expressCompany;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public String getTel() {
        return tel;
    }

    public String getStatus() {
        return status;
    }

    public ExpressInfo[] getList() {
        return list;
    }
}
