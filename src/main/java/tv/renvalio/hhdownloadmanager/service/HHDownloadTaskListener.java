package tv.renvalio.hhdownloadmanager.service;

import tv.renvalio.hhdownloadmanager.data.HHDownloadTaskInfo;

/**
 * Told by an HHDownloadTask about its download, from the task's worker thread.
 */
public interface HHDownloadTaskListener {

    /**
     * The task is about to start.
     */
    void preDownload(HHDownloadTaskInfo info);

    /**
     * Sizes or status changed; forceUpdateFile asks for the task list file to be written.
     */
    void updateProcess(HHDownloadTaskInfo info, boolean forceUpdateFile);

    /**
     * The whole file is on disk.
     */
    void finishDownload(HHDownloadTaskInfo info);
}
