package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A media file found on the device by the local video scan; music marks an audio-only file.
 */
public class ScannedVideo implements Serializable {
    private String path;
    private boolean music;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isMusic() {
        return music;
    }

    public void setMusic(boolean music) {
        this.music = music;
    }
}
