package in.renvalio.Yuki.data.audio;

import in.renvalio.Yuki.data.Audio;

import java.io.Serializable;

/**
 * An audio recording made on the device and not yet published. fileUrl points to the recorded
 * file and duration is in seconds.
 */
public class RawRecord implements Serializable {
    private String title;
    private String intro;
    private String coverUrl;
    private String fileUrl;
    private int duration;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * An Audio for the player with this record's title, intro, file and duration; it has no id
     * because it is not published.
     */
    public Audio toAudio() {
        Audio audio = new Audio();
        audio.setTitle(title);
        audio.setIntro(intro);
        audio.setFileUrl(fileUrl);
        audio.setDuration(duration);
        return audio;
    }
}
