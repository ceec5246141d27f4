package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * Everything the player needs for one video: its sections in play order, the selected and the
 * available qualities and the page it comes from. duration is the total in seconds, 0 when
 * unknown.
 */
public class VideoPlayInfo implements Serializable {
    private String videoId;
    private String videoPageUrl;
    private boolean playDirectly;
    private long playDelay;
    private int duration;
    private VideoQuality quality;
    private VideoQuality[] availableQualities;
    private VideoSection[] sections;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoPageUrl() {
        return videoPageUrl;
    }

    public void setVideoPageUrl(String videoPageUrl) {
        this.videoPageUrl = videoPageUrl;
    }

    public boolean isPlayDirectly() {
        return playDirectly;
    }

    public void setPlayDirectly(boolean playDirectly) {
        this.playDirectly = playDirectly;
    }

    public long getPlayDelay() {
        return playDelay;
    }

    public void setPlayDelay(long playDelay) {
        this.playDelay = playDelay;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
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
