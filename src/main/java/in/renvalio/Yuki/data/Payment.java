package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A payment of an order; status 2 means paid and 3 failed, anything else still pending.
 */
public class Payment implements Serializable {
    private String _id;
    private int status;

    public String get_id() {
        return _id;
    }

    public int getStatus() {
        return status;
    }
}
