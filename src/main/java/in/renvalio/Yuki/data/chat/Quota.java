package in.renvalio.Yuki.data.chat;

import java.io.Serializable;

/**
 * How many more chat groups the current user may create.
 */
public class Quota implements Serializable {
    private int quota;

    public int getQuota() {
        return quota;
    }

    public void setQuota(int quota) {
        this.quota = quota;
    }
}
