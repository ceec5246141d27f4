package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A bare count returned by the shop's counting requests.
 */
public class Count implements Serializable {
    private int count;

    public int getCount() {
        return count;
    }
}
