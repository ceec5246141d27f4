package tv.renvalio.hhdownloadmanager.service;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import tv.renvalio.hhdownloadmanager.data.HHDownloadTaskInfo;
import tv.renvalio.hhdownloadmanager.utils.StorageUtils;

/**
 * Downloads one file (path/filename from url). A task that downloaded part of its file before goes
 * on from there; a new task whose file is already there stops with
 * STATUS_ERROR_FILE_ALREADY_EXIST. The download stops when the info is paused or interrupted, or
 * the task is cancelled. Failures are told through the info's status.
 */
public class HHDownloadTask extends AsyncTask<Void, Void, Boolean> {
    private static final int BUFFER_SIZE = 8192;
    private static final int TIMEOUT = 20000;

    private final Context context;
    private final HHDownloadTaskInfo taskInfo;
    private final HHDownloadTaskListener listener;
    private volatile boolean cancelled;

    public HHDownloadTask(Context context, HHDownloadTaskInfo taskInfo, HHDownloadTaskListener listener) {
        this.context = context;
        this.taskInfo = taskInfo;
        this.listener = listener;
    }

    public HHDownloadTaskInfo getTaskInfo() {
        return taskInfo;
    }

    @Override
    protected void onPreExecute() {
        listener.preDownload(taskInfo);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        File file = new File(taskInfo.getPath(), taskInfo.getFilename());
        long started = System.currentTimeMillis();
        try {
            StorageUtils.mkdir(taskInfo.getPath());
            long previous = 0;
            if (file.exists()) {
                if (taskInfo.getDownloadSize() + taskInfo.getPreviousFileSize() == 0) {
                    return report(HHDownloadTaskInfo.STATUS_ERROR_FILE_ALREADY_EXIST);
                }
                previous = file.length();
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(taskInfo.getUrl()).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestProperty("User-Agent", taskInfo.getUserAgent());
            if (previous > 0) {
                conn.setRequestProperty("Range", "bytes=" + previous + "-");
            }
            int code = conn.getResponseCode();
            if (code == 416 && previous > 0) {
                conn.disconnect();
                taskInfo.setPreviousFileSize(previous);
                taskInfo.setDownloadSize(0);
                taskInfo.setTotalSize(previous);
                return true;
            }
            if (code == HttpURLConnection.HTTP_OK) {
                previous = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                conn.disconnect();
                return report(HHDownloadTaskInfo.STATUS_ERROR_NETWORK);
            }
            String length = conn.getHeaderField("Content-Length");
            long rest = length == null ? -1 : Long.parseLong(length.trim());
            if (rest > 0 && new File(taskInfo.getPath()).getUsableSpace() < rest) {
                conn.disconnect();
                return report(HHDownloadTaskInfo.STATUS_ERROR_NO_MEMORY);
            }
            taskInfo.setPreviousFileSize(previous);
            taskInfo.setDownloadSize(0);
            taskInfo.setTotalSize(rest < 0 ? HHDownloadTaskInfo.STATUS_UNKNOWN : previous + rest);
            taskInfo.setStatus(rest < 0 ? HHDownloadTaskInfo.STATUS_UNKNOWN : HHDownloadTaskInfo.STATUS_NORMAL);
            listener.updateProcess(taskInfo, true);

            InputStream in = conn.getInputStream();
            OutputStream out;
            try {
                out = new FileOutputStream(file, previous > 0);
            } catch (IOException e) {
                in.close();
                conn.disconnect();
                throw e;
            }
            long downloaded = 0;
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int n;
                while (!isStopped() && (n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    downloaded += n;
                    taskInfo.setDownloadSize(downloaded);
                    taskInfo.setTotalTime(System.currentTimeMillis() - started);
                }
            } finally {
                out.close();
                in.close();
                conn.disconnect();
            }
            if (isStopped()) {
                listener.updateProcess(taskInfo, true);
                return false;
            }
            if (taskInfo.getTotalSize() <= 0) {
                taskInfo.setTotalSize(previous + downloaded);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return report(HHDownloadTaskInfo.STATUS_ERROR_IO_ERROR);
        }
    }

    private boolean isStopped() {
        return cancelled || isCancelled() || taskInfo.isPaused() || taskInfo.isInterrupt();
    }

    private boolean report(int status) {
        taskInfo.setStatus(status);
        listener.updateProcess(taskInfo, true);
        return false;
    }

    @Override
    protected void onPostExecute(Boolean finished) {
        if (finished) {
            listener.finishDownload(taskInfo);
        }
    }

    /**
     * Stops the download; the part on disk stays.
     */
    @Override
    public void onCancelled() {
        cancelled = true;
    }
}
