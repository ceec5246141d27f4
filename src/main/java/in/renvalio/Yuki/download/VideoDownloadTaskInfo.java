/*
 * Holds the persisted state of one episode download: identity fields, the fetched play info, the
 * per-section download records and the index of the section in progress. VideoDownloadTask mutates
 * it and writes it to video_info.json after each change; the size getters derive progress figures
 * from the section records.
 */
package in.renvalio.Yuki.download;

import in.renvalio.Yuki.data.VideoPlayInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import tv.renvalio.hhdownloadmanager.data.HHDownloadTaskInfo;

public class VideoDownloadTaskInfo {

    private String videoId;
    private String animeId;
    private String animeName;
    private Integer epNumber;
    private boolean completed;
    private boolean paused;
    private VideoPlayInfo videoPlayInfo;
    /**
     * Records are appended in the order sections report progress; pause reads the last one.
     */
    private List<HHDownloadTaskInfo> sectionTaskInfos = new LinkedList<HHDownloadTaskInfo>();
    /**
     * Public index into the play info's section array, advanced directly by VideoDownloadTask.
     */
    public Integer currentDownloadingSection = 0;
    private Integer sectionCount;
    private Integer qualityType;
    private String animeImageUrl;
    private String sourceDescription;

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    /**
     * Folder name under the base path, e.g. anime "12", episode 3 give "12-3"; null parts print as
     * "null".
     */
    public String getPath() {
        return getAnimeId() + "-" + getEpNumber();
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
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

    public VideoPlayInfo getVideoPlayInfo() {
        return videoPlayInfo;
    }

    public void setVideoPlayInfo(VideoPlayInfo videoPlayInfo) {
        this.videoPlayInfo = videoPlayInfo;
    }

    public Integer getEpNumber() {
        return epNumber;
    }

    public void setEpNumber(Integer epNumber) {
        this.epNumber = epNumber;
    }

    /**
     * Estimates the episode size as the average size of recorded sections times sectionCount,
     * using integer division; records of 100 and 120 with 4 sections give 110 * 4 = 440.
     */
    public long getTotalSize() {
        if(sectionTaskInfos == null || sectionTaskInfos.size() == 0){
            return 0;
        }else{
            long totalSize = 0;
            for(HHDownloadTaskInfo hhDownloadTaskInfo: sectionTaskInfos){
                totalSize += hhDownloadTaskInfo.getTotalSize();
            }
            return (totalSize / sectionTaskInfos.size()) * sectionCount;
        }
    }

    /**
     * Sums bytes downloaded now plus bytes already present from earlier for every record; 0 when
     * there are none.
     */
    public long getDownloadedSize() {
        long downloadedSize = 0;
        if(sectionTaskInfos == null || sectionTaskInfos.size() == 0){
            return downloadedSize;
        }else{
            for(HHDownloadTaskInfo hhDownloadTaskInfo: sectionTaskInfos){
                downloadedSize += (hhDownloadTaskInfo.getDownloadSize()
                                    + hhDownloadTaskInfo.getPreviousFileSize());
            }
            return downloadedSize;
        }
    }

    public List<HHDownloadTaskInfo> getSectionTaskInfos() {
        return sectionTaskInfos;
    }

    public void setSectionTaskInfos(List<HHDownloadTaskInfo> sectionTaskInfos) {
        this.sectionTaskInfos = sectionTaskInfos;
    }

    public Integer getSectionCount() {
        return sectionCount;
    }

    public void setSectionCount(Integer sectionCount) {
        this.sectionCount = sectionCount;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public Integer getQualityType() {
        return qualityType;
    }

    public void setQualityType(Integer qualityType) {
        this.qualityType = qualityType;
    }

    public String getAnimeImageUrl() {
        return animeImageUrl;
    }

    public void setAnimeImageUrl(String animeImageUrl) {
        this.animeImageUrl = animeImageUrl;
    }

    public String getSourceDescription() {
        return sourceDescription;
    }

    public void setSourceDescription(String sourceDescription) {
        this.sourceDescription = sourceDescription;
    }

    /**
     * Two infos count as equal when their video ids match, regardless of any other field.
     */
    @Override
    public boolean equals(Object anotherObject) {
        if(!(anotherObject instanceof VideoDownloadTaskInfo)){
            return false;
        }
        VideoDownloadTaskInfo anotherDownloadTaskInfo = (VideoDownloadTaskInfo)anotherObject;
        return anotherDownloadTaskInfo.getVideoId().equals(getVideoId());
    }

    public List<String> getFilePathList(){
        List<String> filePathList = null;
        if(sectionTaskInfos != null && sectionTaskInfos.size() != 0){
            filePathList = new ArrayList<String>();
            for(HHDownloadTaskInfo hhDownloadTaskInfo: sectionTaskInfos){
                filePathList.add("file://" + hhDownloadTaskInfo.getPath() + "/" + hhDownloadTaskInfo.getFilename());
            }
        }
        return filePathList;
    }

}
