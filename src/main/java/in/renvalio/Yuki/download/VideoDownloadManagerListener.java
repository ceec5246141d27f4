package in.renvalio.Yuki.download;

import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;

/**
 * Told about the tasks of the download manager, on the main thread. The first methods are called
 * by the current manager (VideoDownloadMgr); the two default methods taking a
 * VideoDownloadTaskInfo are called by the legacy VideoDownloadManager.
 */
public interface VideoDownloadManagerListener {

    void onVideoDownloadTaskProgressChanged(VideoTaskInfo info);

    void onVideoDownloadTaskFinished(VideoTaskInfo info);

    void onVideoDownloadTaskCanceled(VideoTaskInfo info);

    void onVideoDownloadTaskError(VideoTaskInfo info, String error);

    void onDownloadManagerError(String error);

    /**
     * A task moved to another status (one of the VideoTaskInfo STATUS values).
     */
    default void onVideoDownloadTaskPrepared(String videoId, int status) {
    }

    default void onVideoDownloadTaskProgressChanged(VideoDownloadTaskInfo info) {
    }

    default void onVideoDownloadTaskFinished(VideoDownloadTaskInfo info) {
    }
}
