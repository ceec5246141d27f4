/*
 * Callbacks for a task's progress updates and its completion.
 */
package in.renvalio.Yuki.download;

public interface VideoDownloadTaskListener {

    void updateProcess(VideoDownloadTask videoDownloadTask);

    void finishDownload(VideoDownloadTask videoDownloadTask);
}
