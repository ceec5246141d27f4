package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * Result of parsing a web page for a video. Only when playDirectly is true can the qualities and
 * sections be played in the app.
 */
public class VideoParse implements Serializable {
    private boolean playDirectly;
    private String videoPageUrl;
    private VideoQuality quality;
    private VideoQuality[] availableQualities;
    private VideoSection[] sections;

    public boolean isPlayDirectly() {
        return playDirectly;
    }

    public void setPlayDirectly(boolean playDirectly) {
        this.playDirectly = playDirectly;
    }

    public String getVideoPageUrl() {
        return videoPageUrl;
    }

    public void setVideoPageUrl(String videoPageUrl) {
        this.videoPageUrl = videoPageUrl;
    }

    public VideoQuality getQuality() {
        return quality;
    }

    public void setQuality(VideoQuality quality) {
        this.quality = quality;
    }

    public VideoQuality[] getAvailableQualities() {
        return availableQualities;
    }

    public void setAvailableQualities(VideoQuality[] availableQualities) {
        this.availableQualities = availableQualities;
    }

    public VideoSection[] getSections() {
        return sections;
    }

    public void setSections(VideoSection[] sections) {
        this.sections = sections;
    }
}
