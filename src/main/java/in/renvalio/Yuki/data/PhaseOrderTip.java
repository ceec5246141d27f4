package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * Result of GET /bao/bingo: the latest winning orders.
 */
public class PhaseOrderTip implements Serializable {
    private PhaseOrder[] list;

    public PhaseOrder[] getList() {
        return list;
    }
}
