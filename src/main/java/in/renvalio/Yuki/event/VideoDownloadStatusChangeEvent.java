package in.renvalio.Yuki.event;

import in.renvalio.Yuki.download.v2.VideoDownloadTask;

/**
 * A download task moved from one status to another. The logger, if any, holds what the task
 * recorded and may be null.
 */
public class VideoDownloadStatusChangeEvent {

    /**
     * Collected log of a download task.
     */
    public interface Logger {
        /**
         * Writes the collected log out; with upload true it is also sent to the server.
         */
        void dump(boolean upload);
    }

    private VideoDownloadTask videoDownloadTask;
    private int oldStatus;
    private int newStatus;
    private Logger logger;

    public VideoDownloadStatusChangeEvent(VideoDownloadTask videoDownloadTask, int oldStatus,
                                          int newStatus, Logger logger) {
        this.videoDownloadTask = videoDownloadTask;
        this.oldStatus = oldStatus;
        this.newStatus = newStatus;
        this.logger = logger;
    }

    public VideoDownloadTask getVideoDownloadTask() {
        return videoDownloadTask;
    }

    public int getOldStatus() {
        return oldStatus;
    }

    public int getNewStatus() {
        return newStatus;
    }

    public Logger getLogger() {
        return logger;
    }
}
