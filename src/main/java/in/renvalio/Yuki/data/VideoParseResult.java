package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * What a direct-parse script reports for one section: its video URL and duration in seconds.
 */
public class VideoParseResult implements Serializable {
    private String url;
    private double duration;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }
}
