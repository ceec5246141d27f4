/*
 * Downloads one video episode section by section and keeps its state in a JSON file. start
 * registers this object with the network and download managers and requests play info;
 * onApiCallFinished stores that info in taskInfo, saves it and starts section 0. A section with a
 * URL is handed to HHDownloadService, while one with only a parse script is run in a WebView whose
 * page reports the URL back through JavaScriptHandler, which then starts the download.
 * Download-manager callbacks advance currentDownloadingSection until the last section, then finish
 * marks the task complete; finish, pause and delete all unregister the listeners.
 */
package in.renvalio.Yuki.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.VideoDownloadInfoApi;
import in.renvalio.Yuki.data.VideoParseResult;
import in.renvalio.Yuki.data.VideoPlayInfo;
import in.renvalio.Yuki.data.VideoSection;
import in.renvalio.Yuki.data.deserializer.DeserializerUtils;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.NetworkMgr;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

import tv.renvalio.hhdownloadmanager.data.HHDownloadTaskInfo;
import tv.renvalio.hhdownloadmanager.service.HHDownloadManager;
import tv.renvalio.hhdownloadmanager.service.HHDownloadManagerListener;
import tv.renvalio.hhdownloadmanager.service.HHDownloadService;
import tv.renvalio.hhdownloadmanager.utils.StorageUtils;

public class VideoDownloadTask implements NetworkMgr.OnApiCallFinishedListener, HHDownloadManagerListener {

    /**
     * Bridge object exposed to the parse page as "AndroidUtils"; the page passes a JSON string
     * that must map onto VideoParseResult.
     */
    public class JavaScriptHandler {
        @JavascriptInterface
        public void setResult(final String result) {
            // The page calls this on its bridge thread, and the WebView is used on the main thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The URL is written into whichever section currentDownloadingSection
                        // points at, so that index must not move while a parse is running; an
                        // empty URL leaves the task waiting with nothing started.
                        if (taskInfo.getSectionCount() > 0) {
                            VideoParseResult videoParseResult = DeserializerUtils.DEFAULT_OBJECT_MAPPER.readValue(result, VideoParseResult.class);
                            if (!TextUtils.isEmpty(videoParseResult.getUrl())) {
                                taskInfo.getVideoPlayInfo().getSections()[taskInfo.currentDownloadingSection].setVideoUrl(videoParseResult.getUrl());
                                startCurrentSectionDownloadTask();
                                // Saved after the download request so the stored section now
                                // carries its resolved URL.
                                updateTaskInfoFile();
                            }
                        }
                        // Scripting is turned off once a result is handled, with or without a URL;
                        // a parse exception skips this step.
                        if (directParseWebView != null) {
                            directParseWebView.getSettings().setJavaScriptEnabled(false);
                        }
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    } catch (JsonMappingException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private final Context context;
    private final VideoDownloadTaskInfo taskInfo;
    private final VideoDownloadTaskListener mTaskListener;
    public static final String INFO_FILE_NAME = "video_info.json";
    /**
     * Folder path plus info file name, e.g. animeId "12" and episode 3 give
     * "<base>12-3/video_info.json".
     */
    private File jsonFile;
    private VideoDownloadInfoApi videoDownloadInfoApi;

    /**
     * Holds only the most recent parse view; each script-based section replaces it.
     */
    private WebView directParseWebView;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public VideoDownloadTask(Context context, VideoDownloadTaskInfo taskInfo) {
        this(context, taskInfo, null);
    }

    public VideoDownloadTask(Context context, VideoDownloadTaskInfo taskInfo, VideoDownloadTaskListener taskListener) {
        this.context = context;
        this.taskInfo = taskInfo;
        this.mTaskListener = taskListener;
        videoDownloadInfoApi = new VideoDownloadInfoApi();
        jsonFile = new File(VideoDownloadUtils.getBasePath() + taskInfo.getPath(), INFO_FILE_NAME);
    }

    /**
     * Creates the base and task folders so the info file has a directory, then writes the first
     * snapshot; if a folder can't be made it returns without writing.
     */
    public void init() {
        try {
            String basePath = VideoDownloadUtils.getBasePath();
            StorageUtils.mkdir(basePath);
            StorageUtils.mkdir(basePath + taskInfo.getPath());
        } catch (IOException e) {
            Log.i("light", "create folder failed.");
            return;
        }
        updateTaskInfoFile();
    }

    protected void start(){
        System.out.println("VideoDownloadTask start.");
        TrackUtil.trackEvent("VideoDownloadTask", "start");
        // Listeners are registered before the request goes out so the response and later download
        // events reach this task.
        NetworkMgr.getInstance().addOnApiCallFinishedListener(this);
        HHDownloadManager.getInstance(context).addListener(this);

        videoDownloadInfoApi.setVideoId(taskInfo.getVideoId());
        // Quality is passed on only when one was chosen; otherwise it is left unset on the API
        // object.
        if (taskInfo.getQualityType() != null) {
            videoDownloadInfoApi.setQuality(taskInfo.getQualityType());
        }

        NetworkMgr.getInstance().startSync(videoDownloadInfoApi);
    }

    /**
     * Picks how the current section is fetched: the script path is taken only when the URL is null
     * and a script exists, and every other case goes to the download service with whatever URL is
     * stored.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void startCurrentSectionDownloadTask() {
        VideoPlayInfo videoPlayInfo = taskInfo.getVideoPlayInfo();
        VideoSection videoSection = videoPlayInfo.getSections()[taskInfo.currentDownloadingSection];
        if (videoSection.getVideoUrl() == null && videoSection.getDirectParseScript() != null) {
            String host = videoSection.getDirectParseHost();
            // A missing host becomes an empty base URL for loadDataWithBaseURL.
            if (host == null) {
                host = "";
            }
            String script = videoSection.getDirectParseScript();
            Log.i("light", "start parse: " + host + "," + script);
            directParseWebView = new WebView(context);
            directParseWebView.addJavascriptInterface(new JavaScriptHandler(), "AndroidUtils");
            directParseWebView.getSettings().setJavaScriptEnabled(true);
            // The script is loaded as HTML, and the same string is also passed as the history URL.
            directParseWebView.loadDataWithBaseURL(host, script, "text/html", "utf-8", script);
        }
        else {
            Intent intent = new Intent(context, HHDownloadService.class);
            intent.putExtra("type", 6);
            // Id, folder and file name come from the task and section, e.g. anime "12", episode 3,
            // section 2 give id "12-3-2" and file "2" in folder "12-3".
            intent.putExtra("id", taskInfo.getAnimeId() + "-" + taskInfo.getEpNumber() + "-" + videoSection.getNumber());
            intent.putExtra("path", taskInfo.getPath());
            intent.putExtra("file_name", videoSection.getNumber() + "");
            intent.putExtra("url", videoSection.getVideoUrl());
            context.startService(intent);
        }
    }

    /**
     * Marks the task complete and saves before notifying the listener, so the file on disk already
     * shows completion; the listeners are removed last.
     */
    private void finish() {
        Log.i("light", "VideoDownloadTask Finish.");
        TrackUtil.trackEvent("VideoDownloadTask", "finish");
        taskInfo.setCompleted(true);
        updateTaskInfoFile();
        if (mTaskListener != null) {
            mTaskListener.finishDownload(this);
        }
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(this);
        HHDownloadManager.getInstance(context).removeListener(this);
    }

    /**
     * Override
     */

    @Override
    public void onApiCallFinished(ApiCallResponse<?> response) {
        // Every API call result reaches this listener, so only the response to this task's own API
        // object is handled.
        if (response.getApi().equals(videoDownloadInfoApi)) {
            if (response.isSucceeded() && response.getData() != null){
                VideoPlayInfo videoPlayInfo = (VideoPlayInfo) response.getData();
                taskInfo.setVideoPlayInfo(videoPlayInfo);
                taskInfo.setSectionCount(videoPlayInfo.getSections().length);
                updateTaskInfoFile();

                System.out.println("VideoDownloadTask onApiCallFinished: " + videoPlayInfo.getSections().length);
                // Downloading starts only when the first section has a URL or a parse script;
                // otherwise the play info is saved but nothing more happens.
                if (videoPlayInfo.getSections().length > 0 && (videoPlayInfo.getSections()[0].getVideoUrl() != null || videoPlayInfo.getSections()[0].getDirectParseScript() != null)) {
                    startCurrentSectionDownloadTask();
                }
            }
            else {
                Log.i("light", "VideoDownloadTask onApiCallFinished error.");
            }
        }
    }

    /**
     * An IO error restarts the current section and returns before the record is stored or
     * listeners are told.
     */
    @Override
    public synchronized void onDownloadTaskProgressChanged(HHDownloadTaskInfo hhDownloadTaskInfo) {
        Log.i("light", "onDownloadTaskProgressChanged: " + hhDownloadTaskInfo.getStatus() + "," + hhDownloadTaskInfo.getId() + "," + hhDownloadTaskInfo.getFilename() + "," + hhDownloadTaskInfo.getPath() + "," + hhDownloadTaskInfo.getTotalSize() + "," + hhDownloadTaskInfo.getDownloadSize());
        if (hhDownloadTaskInfo.getStatus() == HHDownloadTaskInfo.STATUS_ERROR_IO_ERROR) {
            // 如果报错原因是 io 问题，则尝试重新下载
            TrackUtil.trackEvent("VideoDownloadTask", "retry_because_of_ios_error");
            Log.i("light", "retry because of io error.");
            startCurrentSectionDownloadTask();
            return;
        }

        // The list keeps one entry per record as judged by HHDownloadTaskInfo.equals, so repeated
        // progress events don't add duplicates.
        if (!taskInfo.getSectionTaskInfos().contains(hhDownloadTaskInfo)) {
            taskInfo.getSectionTaskInfos().add(hhDownloadTaskInfo);
        }
        // When the file already exists, a type 4 request with that id goes to the service and the
        // task moves on as if the section had finished; with three sections, index 1 moves to 2,
        // while index 2 calls finish.
        if (hhDownloadTaskInfo.getStatus() == HHDownloadTaskInfo.STATUS_ERROR_FILE_ALREADY_EXIST) {
            Context context = YukiApplication.getInstance();
            Intent intent = new Intent(context, HHDownloadService.class);
            intent.putExtra("type", 4);
            intent.putExtra("id", hhDownloadTaskInfo.getId());
            context.startService(intent);
            if (taskInfo.currentDownloadingSection < taskInfo.getVideoPlayInfo().getSections().length - 1) {
                taskInfo.currentDownloadingSection++;
                startCurrentSectionDownloadTask();
            }
            else {
                finish();
            }
        }
        else if (mTaskListener != null) {
            mTaskListener.updateProcess(this);
        }
    }

    /**
     * Advances to the next section, or finishes after the last one; e.g. with 4 sections, index 3
     * leads to finish.
     */
    @Override
    public void onDownloadTaskFinished(HHDownloadTaskInfo hhDownloadTaskInfo) {
        Log.i("light", "onDownloadTaskFinished: " + hhDownloadTaskInfo.getStatus() + "," + hhDownloadTaskInfo.getId() + "," + hhDownloadTaskInfo.getFilename() + "," + hhDownloadTaskInfo.getPath() + "," + hhDownloadTaskInfo.getTotalSize() + "," + hhDownloadTaskInfo.getDownloadSize());

        if (taskInfo.currentDownloadingSection < taskInfo.getVideoPlayInfo().getSections().length - 1) {
            taskInfo.currentDownloadingSection++;
            startCurrentSectionDownloadTask();
        }
        else {
            finish();
        }
    }

    /**
     * Cancel, task error and manager error callbacks only log and leave the task state unchanged.
     */
    @Override
    public void onDownloadTaskCanceled(HHDownloadTaskInfo hhDownloadTaskInfo) {
        Log.i("light", "onDownloadTaskCanceled: " + hhDownloadTaskInfo.getStatus() + "," + hhDownloadTaskInfo.getId() + "," + hhDownloadTaskInfo.getFilename() + "," + hhDownloadTaskInfo.getPath() + "," + hhDownloadTaskInfo.getTotalSize() + "," + hhDownloadTaskInfo.getDownloadSize());
    }

    @Override
    public void onDownloadTaskError(HHDownloadTaskInfo hhDownloadTaskInfo, String error) {
        Log.i("light", "onDownloadTaskError: " + hhDownloadTaskInfo.getId() + "," + error);
    }

    @Override
    public void onDownloadManagerError(String error) {
        Log.i("light", "onDownloadManagerError: " + error);
    }

    /**
     * Serializes the whole taskInfo over the file; synchronized so the progress callback and other
     * writers don't interleave, and write errors are printed and swallowed, leaving the previous
     * file.
     */
    public synchronized void updateTaskInfoFile() {
        if (jsonFile != null) {
            try {
                DeserializerUtils.DEFAULT_OBJECT_MAPPER.writeValue(jsonFile, taskInfo);
            } catch (JsonGenerationException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a type 3 request for the last record in the list, which is the most recently added,
     * then detaches from both managers and saves the paused flag.
     */
    public void pause(){
        if(taskInfo != null){
            taskInfo.setPaused(true);
            if(taskInfo.getSectionTaskInfos() != null && taskInfo.getSectionTaskInfos().size() != 0){
                HHDownloadTaskInfo hhDownloadTaskInfo = taskInfo.getSectionTaskInfos().get(taskInfo.getSectionTaskInfos().size() - 1);
                Intent intent = new Intent(context.getApplicationContext(), HHDownloadService.class);
                intent.putExtra("type", 3);
                intent.putExtra("id", hhDownloadTaskInfo.getId());
                context.startService(intent);
            }
            NetworkMgr.getInstance().removeOnApiCallFinishedListener(this);
            HHDownloadManager.getInstance(context).removeListener(this);
            updateTaskInfoFile();
        }
    }

    /**
     * Sends a type 4 request for each record with a non-empty id, then deletes the task folder
     * recursively, which also removes video_info.json.
     */
    public void delete(){
        if(taskInfo.getSectionTaskInfos() != null){
            for(int i = 0; i < taskInfo.getSectionTaskInfos().size(); i++){
                HHDownloadTaskInfo hhDownloadTaskInfo = taskInfo.getSectionTaskInfos().get(i);
                if (hhDownloadTaskInfo != null && !TextUtils.isEmpty(hhDownloadTaskInfo.getId())) {
                    Intent intent = new Intent(context, HHDownloadService.class);
                    intent.putExtra("type", 4);
                    intent.putExtra("id", hhDownloadTaskInfo.getId());
                    context.startService(intent);
                    System.out.println("VideoDownloadTask cancel hhDownloadTaskInfo: " + hhDownloadTaskInfo.getId());
                }
            }
        }

        if (!TextUtils.isEmpty(taskInfo.getPath())) {
            try {
                System.out.println("VideoDownloadTask deleteDirectory: " + VideoDownloadUtils.getBasePath() + taskInfo.getPath());
                FileUtils.deleteDirectory(new File(VideoDownloadUtils.getBasePath() + taskInfo.getPath()));
                System.out.println("VideoDownloadTask deleteDirectory.");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        NetworkMgr.getInstance().removeOnApiCallFinishedListener(this);
        HHDownloadManager.getInstance(context).removeListener(this);

        System.out.println("VideoDownloadTask delete finished.");
    }

    public VideoDownloadTaskInfo getTaskInfo() {
        return taskInfo;
    }

}
