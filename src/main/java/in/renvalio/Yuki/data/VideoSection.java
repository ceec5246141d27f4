package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * One part of a video. When videoUrl is empty, the URL is found by running directParseScript on
 * directParseHost. duration is in seconds, 0 while unknown.
 */
public class VideoSection implements Serializable {
    private int number;
    private String videoUrl;
    private double duration;
    private String directParseHost;
    private String directParseScript;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public String getDirectParseHost() {
        return directParseHost;
    }

    public void setDirectParseHost(String directParseHost) {
        this.directParseHost = directParseHost;
    }

    public String getDirectParseScript() {
        return directParseScript;
    }

    public void setDirectParseScript(String directParseScript) {
        this.directParseScript = directParseScript;
    }
}
