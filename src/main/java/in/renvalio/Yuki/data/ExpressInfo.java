package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * One step of a shipment's tracking history.
 */
public class ExpressInfo implements Serializable {
    private String status;
    private String time;

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }
}
