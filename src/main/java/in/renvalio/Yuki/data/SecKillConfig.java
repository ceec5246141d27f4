package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * Seckill page header: image, period of the current round in Unix seconds and the number of
 * orders placed so far.
 */
public class SecKillConfig implements Serializable {
    private String imageUrl;
    private long startTime;
    private long endTime;
    private int orderCount;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }
}
