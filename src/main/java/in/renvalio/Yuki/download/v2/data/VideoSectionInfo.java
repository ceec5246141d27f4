package in.renvalio.Yuki.download.v2.data;

import java.io.Serializable;

/**
 * Download state of one section of a video: where it comes from, the file it goes to and how much
 * of it is on disk. duration is in seconds, as in VideoSection.
 */
public class VideoSectionInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int number;
    private String url;
    private String fileName;
    private double duration;
    private long totalSize;
    private long downloadedSize;
    private boolean finished;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    /**
     * 0 while the size is not known yet.
     */
    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
