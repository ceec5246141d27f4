package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * Settings of one third-party ad network on a page: the ad unit id, the fraction (0 to 1) of
 * devices that get this network, and for native ads the list position and the number of ads.
 */
public class ThirdPartyAD implements Serializable {
    private String id;
    private float percent;
    private int position;
    private int count;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
