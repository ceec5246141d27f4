package in.renvalio.Yuki.download.v2;

import android.content.Context;
import android.text.TextUtils;

import in.renvalio.Yuki.api.VideoDownloadInfoApi;
import in.renvalio.Yuki.data.VideoPlayInfo;
import in.renvalio.Yuki.data.VideoSection;
import in.renvalio.Yuki.download.error.DownloadErrorConstants;
import in.renvalio.Yuki.download.error.DownloadException;
import in.renvalio.Yuki.download.error.InvalidLocationException;
import in.renvalio.Yuki.download.error.NoMemoryException;
import in.renvalio.Yuki.download.v2.data.VideoSectionInfo;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;
import in.renvalio.Yuki.event.VideoDownloadStatusChangeEvent;
import in.renvalio.peterson.api.ApiCallResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads one video on a worker thread: asks for its download info (the sections of the chosen
 * quality) unless it has it already, then fetches every unfinished section into the task's
 * directory, going on from what an earlier run left on disk. A task object runs once; stop() ends
 * it, and the manager makes a new one to go on.
 */
public class VideoDownloadTask implements Runnable, VideoDownloadStatusChangeEvent.Logger {
    private static final int BUFFER_SIZE = 8192;
    private static final int TIMEOUT = 20000;
    private static final long PROGRESS_INTERVAL = 500;
    private static final AtomicInteger REQUEST_CODE =
            new AtomicInteger((int) (System.currentTimeMillis() % 1000000) * 100);

    private final Context context;
    private final VideoDownloadMgr manager;
    private final VideoTaskInfo taskInfo;
    private final List<String> log = new ArrayList<String>();
    private volatile boolean stopped;
    private volatile HttpURLConnection connection;
    private int errorType;

    public VideoDownloadTask(Context context, VideoDownloadMgr manager, VideoTaskInfo taskInfo) {
        this.context = context;
        this.manager = manager;
        this.taskInfo = taskInfo;
    }

    /**
     * A request code not handed out before in this process, for PendingIntents and notification
     * ids.
     */
    public static int getUniqueRequestCodeForPendingIntent() {
        return REQUEST_CODE.incrementAndGet();
    }

    public VideoTaskInfo getTaskInfo() {
        return taskInfo;
    }

    /**
     * One of DownloadErrorConstants after a failure, else 0.
     */
    public int getErrorType() {
        return errorType;
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * Ends the run as soon as it can; what is on disk stays.
     */
    public void stop() {
        stopped = true;
        HttpURLConnection current = connection;
        if (current != null) {
            current.disconnect();
        }
    }

    @Override
    public void run() {
        try {
            if (taskInfo.getSectionTaskInfos().isEmpty()) {
                if (!manager.changeStatus(this, VideoTaskInfo.STATUS_PREPARING)) {
                    return;
                }
                prepare();
            }
            if (!manager.changeStatus(this, VideoTaskInfo.STATUS_DOWNLOADING)) {
                return;
            }
            for (VideoSectionInfo section : taskInfo.getSectionTaskInfos()) {
                if (!section.isFinished()) {
                    download(section);
                    if (stopped) {
                        return;
                    }
                    section.setFinished(true);
                    manager.saveTask(this);
                }
            }
            addLog("finished");
            manager.onTaskFinished(this);
        } catch (NoMemoryException e) {
            addLog("no memory: " + e.getMessage());
            errorType = DownloadErrorConstants.ErrorNoMemory;
            manager.onTaskOutOfMemory(this);
        } catch (DownloadException e) {
            addLog("error " + errorType + ": " + e.getMessage());
            manager.onTaskFailed(this, e.getMessage());
        } finally {
            connection = null;
            manager.onTaskEnded(this);
        }
    }

    /**
     * Reads the sections of the task's video in its quality. Sections have to come with a URL.
     */
    private void prepare() throws DownloadException {
        VideoDownloadInfoApi api = new VideoDownloadInfoApi();
        api.setVideoId(taskInfo.getVideoId());
        api.setQuality(taskInfo.getQualityType());
        addLog("download info of " + taskInfo.getVideoId() + ", quality " + taskInfo.getQualityType());
        ApiCallResponse<VideoPlayInfo> response = api.call(context);
        if (!response.isSucceeded()) {
            throw fail(DownloadErrorConstants.ErrorDownloadInfoRequest, "download info request failed"
                    + (response.getErrorMessage() == null ? "" : ": " + response.getErrorMessage().getDescription()));
        }
        VideoPlayInfo playInfo = response.getData();
        if (playInfo == null) {
            throw fail(DownloadErrorConstants.ErrorEmptyVideoPlayInfo, "no download info");
        }
        if (playInfo.getSections() == null || playInfo.getSections().length == 0) {
            throw fail(DownloadErrorConstants.ErrorEmptySessionList, "no sections");
        }
        List<VideoSectionInfo> sections = new ArrayList<VideoSectionInfo>();
        for (VideoSection section : playInfo.getSections()) {
            if (TextUtils.isEmpty(section.getVideoUrl())) {
                throw fail(DownloadErrorConstants.ErrorIllegalVideoPlayInfo,
                        "section " + section.getNumber() + " has no url");
            }
            VideoSectionInfo sectionInfo = new VideoSectionInfo();
            sectionInfo.setNumber(section.getNumber());
            sectionInfo.setUrl(section.getVideoUrl());
            sectionInfo.setFileName(String.valueOf(section.getNumber()));
            sectionInfo.setDuration(section.getDuration());
            sections.add(sectionInfo);
        }
        taskInfo.setVideoPlayInfo(playInfo);
        taskInfo.setSectionTaskInfos(sections);
        manager.saveTask(this);
    }

    /**
     * Fetches one section into its file, asking the server for the rest only when part of it is
     * there already; a server that sends the whole file again gets it written from the start.
     */
    private void download(VideoSectionInfo section) throws DownloadException {
        File dir = new File(taskInfo.getPath());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            errorType = DownloadErrorConstants.ErrorCreateFile;
            throw new InvalidLocationException("cannot create " + dir);
        }
        File file = new File(dir, section.getFileName());
        long done = file.isFile() ? file.length() : 0;
        addLog("section " + section.getNumber() + " from byte " + done + ": " + section.getUrl());
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(section.getUrl()).openConnection();
            connection = conn;
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            if (code == 416 && done > 0) {
                conn.disconnect();
                addLog("section " + section.getNumber() + " already complete");
                section.setTotalSize(done);
                section.setDownloadedSize(done);
                manager.onTaskProgress(this);
                return;
            }
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                conn.disconnect();
                throw fail(DownloadErrorConstants.ErrorBadServerResponse, "HTTP " + code);
            }
            String length = conn.getHeaderField("Content-Length");
            long total = length == null ? 0 : done + Long.parseLong(length.trim());
            if (total > 0 && dir.getUsableSpace() < total - done) {
                conn.disconnect();
                throw new NoMemoryException(total - done + " bytes needed, " + dir.getUsableSpace() + " free");
            }
            section.setTotalSize(total);
            section.setDownloadedSize(done);
            InputStream in = conn.getInputStream();
            OutputStream out;
            try {
                out = new FileOutputStream(file, done > 0);
            } catch (IOException e) {
                in.close();
                conn.disconnect();
                throw e;
            }
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                long reported = System.currentTimeMillis();
                int n;
                while (!stopped && (n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    section.setDownloadedSize(done);
                    if (System.currentTimeMillis() - reported >= PROGRESS_INTERVAL) {
                        reported = System.currentTimeMillis();
                        manager.onTaskProgress(this);
                    }
                }
            } finally {
                out.close();
                in.close();
                conn.disconnect();
            }
            if (stopped) {
                return;
            }
            if (total > 0 && done != total) {
                throw fail(DownloadErrorConstants.ErrorNotEqualFileSize, done + " of " + total + " bytes");
            }
            section.setTotalSize(done);
            manager.onTaskProgress(this);
        } catch (IOException e) {
            if (stopped) {
                return;
            }
            int type;
            if (e instanceof UnknownHostException) {
                type = DownloadErrorConstants.ErrorCannotFindHost;
            } else if (e instanceof SocketTimeoutException) {
                type = DownloadErrorConstants.ErrorTimedOut;
            } else if (e instanceof ConnectException) {
                type = DownloadErrorConstants.ErrorCannotConnectToHost;
            } else if (e instanceof ProtocolException) {
                type = DownloadErrorConstants.ErrorHTTPTooManyRedirects;
            } else {
                type = DownloadErrorConstants.ErrorIOException;
            }
            throw fail(type, e.toString());
        }
    }

    private DownloadException fail(int type, String message) {
        errorType = type;
        return new DownloadException(message);
    }

    synchronized void addLog(String line) {
        log.add(new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date()) + " " + line);
    }

    /**
     * Writes the lines recorded so far to download.log in the task's directory; with upload, the
     * failure is reported with the log's path and the error type.
     */
    @Override
    public void dump(boolean upload) {
        File file = new File(taskInfo.getPath(), "download.log");
        try {
            OutputStream out = new FileOutputStream(file, true);
            try {
                synchronized (this) {
                    for (String line : log) {
                        out.write((line + "\n").getBytes("UTF-8"));
                    }
                    log.clear();
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (upload) {
            manager.reportFailure(this, file.getAbsolutePath());
        }
    }
}
