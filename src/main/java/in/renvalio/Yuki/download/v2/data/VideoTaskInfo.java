package in.renvalio.Yuki.download.v2.data;

import in.renvalio.Yuki.data.VideoPlayInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One video download: what it is (anime, episode, source, quality), its status and its sections.
 * Videos that are not anime episodes carry the animeId "empty" and a videoTitle. path is the
 * directory its files are written to.
 */
public class VideoTaskInfo implements Serializable, Comparable<VideoTaskInfo> {
    private static final long serialVersionUID = 1L;

    public static final int STATUS_NEW = 0;
    public static final int STATUS_WAITING = 1;
    public static final int STATUS_PREPARING = 2;
    public static final int STATUS_DOWNLOADING = 3;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_FINISHED = 5;
    public static final int STATUS_FAILED = 6;

    private String videoId;
    private String animeId;
    private String animeName;
    private String animeImageUrl;
    private Integer epNumber;
    private String epId;
    private boolean animeEp;
    private String videoTitle;
    private String sourceDescription;
    private int qualityType;
    private int status;
    private String path;
    private VideoPlayInfo videoPlayInfo;
    private List<VideoSectionInfo> sectionTaskInfos = new ArrayList<VideoSectionInfo>();
    private List<String> failedSources = new ArrayList<String>();

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getAnimeId() {
        return animeId;
    }

    public void setAnimeId(String animeId) {
        this.animeId = animeId;
    }

    public String getAnimeName() {
        return animeName;
    }

    public void setAnimeName(String animeName) {
        this.animeName = animeName;
    }

    public String getAnimeImageUrl() {
        return animeImageUrl;
    }

    public void setAnimeImageUrl(String animeImageUrl) {
        this.animeImageUrl = animeImageUrl;
    }

    public Integer getEpNumber() {
        return epNumber;
    }

    public void setEpNumber(Integer epNumber) {
        this.epNumber = epNumber;
    }

    public String getEpId() {
        return epId;
    }

    public void setEpId(String epId) {
        this.epId = epId;
    }

    public boolean isAnimeEp() {
        return animeEp;
    }

    public void setAnimeEp(boolean animeEp) {
        this.animeEp = animeEp;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getSourceDescription() {
        return sourceDescription;
    }

    public void setSourceDescription(String sourceDescription) {
        this.sourceDescription = sourceDescription;
    }

    public int getQualityType() {
        return qualityType;
    }

    public void setQualityType(int qualityType) {
        this.qualityType = qualityType;
    }

    /**
     * One of the STATUS values.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * What the download info request answered: the sections and the page the video comes from.
     */
    public VideoPlayInfo getVideoPlayInfo() {
        return videoPlayInfo;
    }

    public void setVideoPlayInfo(VideoPlayInfo videoPlayInfo) {
        this.videoPlayInfo = videoPlayInfo;
    }

    public List<VideoSectionInfo> getSectionTaskInfos() {
        return sectionTaskInfos;
    }

    public void setSectionTaskInfos(List<VideoSectionInfo> sectionTaskInfos) {
        this.sectionTaskInfos = sectionTaskInfos;
    }

    public int getSectionCount() {
        return sectionTaskInfos.size();
    }

    public long getDownloadedSize() {
        long size = 0;
        for (VideoSectionInfo section : sectionTaskInfos) {
            size += section.getDownloadedSize();
        }
        return size;
    }

    /**
     * Sections whose size is not known yet count as the average of the known ones.
     */
    public long getTotalSize() {
        long known = 0;
        int knownCount = 0;
        for (VideoSectionInfo section : sectionTaskInfos) {
            if (section.getTotalSize() > 0) {
                known += section.getTotalSize();
                knownCount++;
            }
        }
        if (knownCount == 0) {
            return 0;
        }
        return known + known / knownCount * (sectionTaskInfos.size() - knownCount);
    }

    /**
     * "file://" paths of the section files in play order, or null when there are no sections or
     * a section's file is missing.
     */
    public List<String> getFilePathList() {
        if (sectionTaskInfos.isEmpty()) {
            return null;
        }
        List<String> paths = new ArrayList<String>();
        for (VideoSectionInfo section : sectionTaskInfos) {
            File file = new File(path, section.getFileName());
            if (!file.isFile()) {
                return null;
            }
            paths.add("file://" + file.getAbsolutePath());
        }
        return paths;
    }

    /**
     * Marks a source as one this episode failed to download from.
     */
    public void addFailureSource(String sourceDescription) {
        if (!failedSources.contains(sourceDescription)) {
            failedSources.add(sourceDescription);
        }
    }

    public boolean isSourceFailed(String sourceDescription) {
        return failedSources.contains(sourceDescription);
    }

    public void clearFailedRecord() {
        failedSources.clear();
    }

    /**
     * Tasks are the same when they download the same video.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VideoTaskInfo)) {
            return false;
        }
        return videoId != null && videoId.equals(((VideoTaskInfo) o).videoId);
    }

    @Override
    public int hashCode() {
        return videoId == null ? 0 : videoId.hashCode();
    }

    /**
     * By episode number, tasks without one last.
     */
    @Override
    public int compareTo(VideoTaskInfo another) {
        if (epNumber == null || another.epNumber == null) {
            return epNumber == null ? (another.epNumber == null ? 0 : 1) : -1;
        }
        return epNumber.compareTo(another.epNumber);
    }
}
