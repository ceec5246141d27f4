package in.renvalio.Yuki.download.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.api.LogAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.download.SettingConfig;
import in.renvalio.Yuki.download.VideoDownloadManagerListener;
import in.renvalio.Yuki.download.VideoDownloadUtils;
import in.renvalio.Yuki.download.v2.data.VideoSectionInfo;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;
import in.renvalio.Yuki.event.VideoDownloadStatusChangeEvent;
import in.renvalio.peterson.network.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.FileUtils;

/**
 * Keeps every video download of the app. Each task lives in a directory of its own under the root
 * path, with its info saved beside the files, so the list survives restarts. Waiting tasks are run
 * in list order, at most MAX_DOWNLOAD_TASK_COUNT at a time, while the device is on
 * Wi-Fi (or on mobile data when the user allows it) and storage has room. Listeners and
 * VideoDownloadStatusChangeEvent subscribers hear about changes on the main thread.
 */
public class VideoDownloadMgr {
    private static final String TAG = "VideoDownloadMgr";
    private static final String INFO_FILE_NAME = "task_info";

    /**
     * How many downloads run at once.
     */
    public static int MAX_DOWNLOAD_TASK_COUNT = 1;

    private static VideoDownloadMgr instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, VideoDownloadTask> tasks = new LinkedHashMap<String, VideoDownloadTask>();
    private final Set<VideoDownloadTask> running = new HashSet<VideoDownloadTask>();
    private final List<VideoDownloadManagerListener> listeners =
            new CopyOnWriteArrayList<VideoDownloadManagerListener>();
    private String rootPath;
    private boolean loaded;
    private boolean receiverRegistered;
    private boolean gprsEnabled;
    private boolean memoryEnough = true;

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onNetworkChanged();
        }
    };

    private VideoDownloadMgr(Context context) {
        this.context = context.getApplicationContext();
        rootPath = VideoDownloadUtils.getVideoPath();
        gprsEnabled = SettingConfig.isGPRSDownloadEnabled(this.context);
    }

    /**
     * The manager of the running application (a new application gets its own).
     */
    public static synchronized VideoDownloadMgr getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new VideoDownloadMgr(context);
        }
        return instance;
    }

    /**
     * Loads the saved tasks, goes on with the unfinished ones and follows network changes.
     */
    public synchronized void startManage() {
        ensureLoaded();
        if (!receiverRegistered) {
            context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            receiverRegistered = true;
        }
        schedule();
    }

    /**
     * The live infos of all tasks, in the order they were added.
     */
    public synchronized List<VideoTaskInfo> getAllTaskInfos() {
        ensureLoaded();
        List<VideoTaskInfo> infos = new ArrayList<VideoTaskInfo>();
        for (VideoDownloadTask task : tasks.values()) {
            infos.add(task.getTaskInfo());
        }
        return infos;
    }

    /**
     * Queues a new download; a video that is already a task is left as it is.
     */
    public synchronized void addTask(VideoTaskInfo info) {
        ensureLoaded();
        if (info == null || TextUtils.isEmpty(info.getVideoId()) || tasks.containsKey(info.getVideoId())) {
            return;
        }
        info.setPath(new File(rootPath, info.getVideoId()).getAbsolutePath());
        info.setStatus(VideoTaskInfo.STATUS_NEW);
        VideoDownloadTask task = new VideoDownloadTask(context, this, info);
        tasks.put(info.getVideoId(), task);
        task.addLog("added: " + info.getAnimeName() + " " + info.getEpNumber() + ", " + info.getSourceDescription());
        setStatus(task, VideoTaskInfo.STATUS_WAITING);
        schedule();
    }

    /**
     * Like addTask, but a task of the same video is deleted first, so it is downloaded again.
     */
    public synchronized void addTaskForce(VideoTaskInfo info) {
        if (info == null || TextUtils.isEmpty(info.getVideoId())) {
            return;
        }
        deleteTask(info.getVideoId());
        addTask(info);
    }

    /**
     * Pauses a task the user paused; it stays paused until continued.
     */
    public synchronized void userPauseTask(String videoId) {
        VideoDownloadTask task = getTask(videoId);
        if (task != null) {
            pause(task);
            schedule();
        }
    }

    /**
     * Queues a paused or failed task again; it goes on from what is on disk.
     */
    public synchronized void continueTask(String videoId) {
        VideoDownloadTask task = getTask(videoId);
        if (task != null) {
            resume(task);
            schedule();
        }
    }

    /**
     * Downloads a task again from nothing: its files and sections are dropped and its download
     * info is asked for anew.
     */
    public synchronized void restart(String videoId) {
        VideoDownloadTask task = getTask(videoId);
        if (task == null) {
            return;
        }
        stop(task);
        VideoTaskInfo info = task.getTaskInfo();
        deleteFiles(info);
        info.setVideoPlayInfo(null);
        info.setSectionTaskInfos(new ArrayList<VideoSectionInfo>());
        VideoDownloadTask fresh = new VideoDownloadTask(context, this, info);
        tasks.put(videoId, fresh);
        fresh.addLog("restarted");
        setStatus(fresh, VideoTaskInfo.STATUS_WAITING);
        schedule();
    }

    /**
     * Stops a task, removes its files and forgets it.
     */
    public synchronized void deleteTask(String videoId) {
        VideoDownloadTask task = getTask(videoId);
        if (task == null) {
            return;
        }
        stop(task);
        tasks.remove(videoId);
        deleteFiles(task.getTaskInfo());
        final VideoTaskInfo info = task.getTaskInfo();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (VideoDownloadManagerListener listener : listeners) {
                    listener.onVideoDownloadTaskCanceled(info);
                }
            }
        });
        schedule();
    }

    /**
     * Pauses every unfinished task of the anime.
     */
    public synchronized void pauseAnime(String animeId) {
        ensureLoaded();
        for (VideoDownloadTask task : new ArrayList<VideoDownloadTask>(tasks.values())) {
            if (animeId != null && animeId.equals(task.getTaskInfo().getAnimeId())) {
                pause(task);
            }
        }
        schedule();
    }

    /**
     * Queues every paused or failed task of the anime again.
     */
    public synchronized void continueAnime(String animeId) {
        ensureLoaded();
        for (VideoDownloadTask task : new ArrayList<VideoDownloadTask>(tasks.values())) {
            if (animeId != null && animeId.equals(task.getTaskInfo().getAnimeId())) {
                resume(task);
            }
        }
        schedule();
    }

    /**
     * Keeps downloads under another directory from now on: running downloads stop, and the tasks
     * become those saved under the new root.
     */
    public synchronized void changeRootPath(String rootPath) {
        if (TextUtils.isEmpty(rootPath)) {
            return;
        }
        for (VideoDownloadTask task : tasks.values()) {
            stop(task);
        }
        tasks.clear();
        running.clear();
        this.rootPath = rootPath;
        loaded = false;
        ensureLoaded();
        schedule();
    }

    /**
     * Whether downloads may use mobile data. Turning it off stops the downloads running without
     * Wi-Fi; they wait for it.
     */
    public synchronized void GPRSDownloadEnableChanged(boolean enable) {
        gprsEnabled = enable;
        onNetworkChanged();
    }

    /**
     * Storage has room again (or not): downloads that stopped for lack of it go on when it has.
     */
    public synchronized void setMemoryEnough(boolean memoryEnough) {
        this.memoryEnough = memoryEnough;
        schedule();
    }

    public void addListener(VideoDownloadManagerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(VideoDownloadManagerListener listener) {
        listeners.remove(listener);
    }

    private synchronized void onNetworkChanged() {
        if (canDownload()) {
            schedule();
            return;
        }
        for (VideoDownloadTask task : new ArrayList<VideoDownloadTask>(running)) {
            requeue(task);
        }
    }

    private boolean canDownload() {
        return NetworkUtils.isWifiConnected(context)
                || (gprsEnabled && NetworkUtils.isNetworkAvailable(context));
    }

    /**
     * Starts waiting tasks in the order they were added while there is a free slot.
     */
    private void schedule() {
        if (running.size() >= MAX_DOWNLOAD_TASK_COUNT) {
            return;
        }
        List<VideoDownloadTask> waiting = new ArrayList<VideoDownloadTask>();
        for (VideoDownloadTask task : tasks.values()) {
            if (task.getTaskInfo().getStatus() == VideoTaskInfo.STATUS_WAITING && !running.contains(task)) {
                waiting.add(task);
            }
        }
        if (waiting.isEmpty()) {
            return;
        }
        if (!memoryEnough) {
            managerError("error_no_memory");
            return;
        }
        if (!canDownload()) {
            managerError("error_network");
            return;
        }
        for (VideoDownloadTask task : waiting) {
            if (running.size() >= MAX_DOWNLOAD_TASK_COUNT) {
                break;
            }
            running.add(task);
            executor.execute(task);
        }
    }

    private VideoDownloadTask getTask(String videoId) {
        ensureLoaded();
        return videoId == null ? null : tasks.get(videoId);
    }

    private void pause(VideoDownloadTask task) {
        int status = task.getTaskInfo().getStatus();
        if (status == VideoTaskInfo.STATUS_PAUSED || status == VideoTaskInfo.STATUS_FINISHED
                || status == VideoTaskInfo.STATUS_FAILED) {
            return;
        }
        stop(task);
        VideoDownloadTask paused = new VideoDownloadTask(context, this, task.getTaskInfo());
        tasks.put(task.getTaskInfo().getVideoId(), paused);
        paused.addLog("paused");
        setStatus(paused, VideoTaskInfo.STATUS_PAUSED);
    }

    private void resume(VideoDownloadTask task) {
        int status = task.getTaskInfo().getStatus();
        if (status == VideoTaskInfo.STATUS_PAUSED || status == VideoTaskInfo.STATUS_FAILED) {
            task.addLog("continued");
            setStatus(task, VideoTaskInfo.STATUS_WAITING);
        }
    }

    /**
     * Stops a running task and puts a fresh one in its place, waiting.
     */
    private void requeue(VideoDownloadTask task) {
        stop(task);
        VideoDownloadTask fresh = new VideoDownloadTask(context, this, task.getTaskInfo());
        tasks.put(task.getTaskInfo().getVideoId(), fresh);
        setStatus(fresh, VideoTaskInfo.STATUS_WAITING);
    }

    private void stop(VideoDownloadTask task) {
        task.stop();
        running.remove(task);
    }

    private boolean isCurrent(VideoDownloadTask task) {
        return !task.isStopped() && tasks.get(task.getTaskInfo().getVideoId()) == task;
    }

    /**
     * Moves a task to a status from its worker; false when the task was stopped meanwhile.
     */
    synchronized boolean changeStatus(VideoDownloadTask task, int status) {
        if (!isCurrent(task)) {
            return false;
        }
        setStatus(task, status);
        return true;
    }

    synchronized void saveTask(VideoDownloadTask task) {
        if (tasks.get(task.getTaskInfo().getVideoId()) == task) {
            save(task.getTaskInfo());
        }
    }

    synchronized void onTaskProgress(VideoDownloadTask task) {
        if (!isCurrent(task)) {
            return;
        }
        final VideoTaskInfo info = task.getTaskInfo();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (VideoDownloadManagerListener listener : listeners) {
                    listener.onVideoDownloadTaskProgressChanged(info);
                }
            }
        });
    }

    synchronized void onTaskFinished(VideoDownloadTask task) {
        if (!isCurrent(task)) {
            return;
        }
        setStatus(task, VideoTaskInfo.STATUS_FINISHED);
        final VideoTaskInfo info = task.getTaskInfo();
        createLogAPI().logDownloadEvent(info.getVideoId(), LogAPI.DOWNLOAD_TYPE_SUCCESS, 0, null,
                new SimpleApiListener<Void>());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (VideoDownloadManagerListener listener : listeners) {
                    listener.onVideoDownloadTaskFinished(info);
                }
            }
        });
    }

    synchronized void onTaskFailed(VideoDownloadTask task, final String error) {
        if (!isCurrent(task)) {
            return;
        }
        setStatus(task, VideoTaskInfo.STATUS_FAILED);
        final VideoTaskInfo info = task.getTaskInfo();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (VideoDownloadManagerListener listener : listeners) {
                    listener.onVideoDownloadTaskError(info, error);
                }
            }
        });
    }

    /**
     * The task waits, and so do all others, until storage is said to have room again.
     */
    synchronized void onTaskOutOfMemory(VideoDownloadTask task) {
        if (!isCurrent(task)) {
            return;
        }
        memoryEnough = false;
        requeue(task);
        managerError("error_no_memory");
    }

    synchronized void onTaskEnded(VideoDownloadTask task) {
        running.remove(task);
        schedule();
    }

    void reportFailure(VideoDownloadTask task, String logPath) {
        createLogAPI().logDownloadEvent(task.getTaskInfo().getVideoId(), LogAPI.DOWNLOAD_TYPE_FAIL,
                task.getErrorType(), logPath, new SimpleApiListener<Void>());
    }

    private LogAPI createLogAPI() {
        return RetrofitAdapter.getInstance().create(LogAPI.class);
    }

    private void managerError(final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (VideoDownloadManagerListener listener : listeners) {
                    listener.onDownloadManagerError(error);
                }
            }
        });
    }

    /**
     * Saves the new status and tells listeners and event subscribers.
     */
    private void setStatus(final VideoDownloadTask task, final int status) {
        final VideoTaskInfo info = task.getTaskInfo();
        final int oldStatus = info.getStatus();
        info.setStatus(status);
        save(info);
        task.addLog("status " + oldStatus + " -> " + status);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (VideoDownloadManagerListener listener : listeners) {
                    listener.onVideoDownloadTaskPrepared(info.getVideoId(), status);
                }
                EventBus.getDefault().post(new VideoDownloadStatusChangeEvent(task, oldStatus, status, task));
            }
        });
    }

    private void save(VideoTaskInfo info) {
        File dir = new File(info.getPath());
        File tmp = new File(dir, INFO_FILE_NAME + ".tmp");
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp));
            try {
                out.writeObject(info);
            } finally {
                out.close();
            }
            if (!tmp.renameTo(new File(dir, INFO_FILE_NAME))) {
                throw new IOException("cannot write " + INFO_FILE_NAME + " in " + dir);
            }
        } catch (IOException e) {
            Log.w(TAG, "saving " + info.getVideoId(), e);
        }
    }

    private void deleteFiles(VideoTaskInfo info) {
        try {
            FileUtils.deleteDirectory(new File(info.getPath()));
        } catch (IOException e) {
            Log.w(TAG, "deleting " + info.getPath(), e);
        }
    }

    /**
     * Reads the tasks saved under the root path. A task that was running when the app stopped
     * waits again, and its sections count what their files hold.
     */
    private void ensureLoaded() {
        if (loaded) {
            return;
        }
        loaded = true;
        File[] dirs = new File(rootPath).listFiles();
        if (dirs == null) {
            return;
        }
        Arrays.sort(dirs);
        for (File dir : dirs) {
            File file = new File(dir, INFO_FILE_NAME);
            if (!file.isFile()) {
                continue;
            }
            VideoTaskInfo info;
            try {
                FileInputStream fileIn = new FileInputStream(file);
                try {
                    ObjectInputStream in = new ObjectInputStream(fileIn);
                    info = (VideoTaskInfo) in.readObject();
                } finally {
                    fileIn.close();
                }
            } catch (IOException | ClassNotFoundException | ClassCastException e) {
                Log.w(TAG, "reading " + file, e);
                continue;
            }
            info.setPath(dir.getAbsolutePath());
            for (VideoSectionInfo section : info.getSectionTaskInfos()) {
                if (!section.isFinished()) {
                    section.setDownloadedSize(new File(dir, section.getFileName()).length());
                }
            }
            int status = info.getStatus();
            if (status == VideoTaskInfo.STATUS_NEW || status == VideoTaskInfo.STATUS_PREPARING
                    || status == VideoTaskInfo.STATUS_DOWNLOADING) {
                info.setStatus(VideoTaskInfo.STATUS_WAITING);
            }
            tasks.put(info.getVideoId(), new VideoDownloadTask(context, this, info));
        }
    }
}
