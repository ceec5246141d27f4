package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * An audio post: title, intro, the audio file's url and its duration in seconds.
 */
public class Audio implements Serializable {
    private String _id;
    private String title;
    private String intro;
    private String fileUrl;
    private int duration;

    public String get_id() {
        return _id;
    }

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
     * Audio posts are equal when they have the same non-null id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Audio)) {
            return false;
        }
        return _id != null && _id.equals(((Audio) o)._id);
    }

    @Override
    public int hashCode() {
        return _id == null ? System.identityHashCode(this) : _id.hashCode();
    }
}
