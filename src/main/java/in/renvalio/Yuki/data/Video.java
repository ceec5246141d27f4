package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * One source of an episode's video. source is the site code and sourceWording its name; a list
 * of videos sorts by episode number.
 */
public class Video implements Serializable, Comparable<Video> {
    private String id;
    private Integer epNumber;
    private int source;
    private String sourceWording;
    private String url;
    private VideoQuality[] downloadableQualities;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getEpNumber() {
        return epNumber;
    }

    public void setEpNumber(Integer epNumber) {
        this.epNumber = epNumber;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getSourceWording() {
        return sourceWording;
    }

    public void setSourceWording(String sourceWording) {
        this.sourceWording = sourceWording;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public VideoQuality[] getDownloadableQualities() {
        return downloadableQualities;
    }

    public void setDownloadableQualities(VideoQuality[] downloadableQualities) {
        this.downloadableQualities = downloadableQualities;
    }

    /**
     * Whether one of the downloadable qualities has the given type.
     */
    public boolean containsQualityType(int type) {
        if (downloadableQualities == null) {
            return false;
        }
        for (VideoQuality quality : downloadableQualities) {
            if (quality.getType() == type) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int compareTo(Video another) {
        return epNumber.compareTo(another.epNumber);
    }
}
