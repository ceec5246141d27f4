package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * Result of GET /bao/phase: the phases of the current campaign.
 */
public class PhaseTip implements Serializable {
    private Phase[] list;

    public Phase[] getList() {
        return list;
    }
}
