/*
 * Runs video download tasks on one background thread, starting at most one at a time. addTask and
 * continueTask store tasks in a map keyed by video id and put each task that is neither paused nor
 * completed into the inner queue. The run loop blocks in TaskQueue.poll until the manager is
 * running and no task is running, then starts the next one. A task's finishDownload callback
 * removes it from the running list, which lets poll hand out the next task. startManage starts the
 * thread and reloads saved tasks from video_info.json folders under the base path, and listeners
 * hear of progress and completion.
 */
package in.renvalio.Yuki.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import in.renvalio.Yuki.data.deserializer.DeserializerUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.io.FileUtils;

import tv.renvalio.hhdownloadmanager.utils.StorageUtils;

public class VideoDownloadManager extends Thread {

    private Context context;
    private TaskQueue taskQueue;
    /**
     * Every task created by addTask, keyed by video id in insertion order; addTask treats a key
     * already present as a request to continue that task.
     */
    private Map<String, VideoDownloadTask> taskMap;
    /**
     * Tasks started by run and not yet removed by finishDownload or pauseTask; its size is what
     * TaskQueue.poll checks before handing out a task. Copy-on-write, so finishDownload can remove
     * entries while iterating without holding the manager's lock.
     */
    private List<VideoDownloadTask> runningTasks;
    /**
     * Set by startManage and cleared by close; poll reads it under the manager's lock.
     */
    private boolean isRunning = false;

    private static VideoDownloadManager instance = null;

    private final List<VideoDownloadManagerListener> listeners;

    public static final int MAX_DOWNLOAD_TASK_COUNT = 1;

    public VideoDownloadManager(Context context) {
        this.context = context;
        this.taskQueue = new TaskQueue();
        this.taskMap = new LinkedHashMap<>();
        runningTasks = new CopyOnWriteArrayList<>();
        this.listeners = new CopyOnWriteArrayList<>();
    }

    /**
     * Creates the manager on the first call with the given context; later calls return that
     * instance and ignore their argument.
     */
    public static VideoDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new VideoDownloadManager(context);
        }
        return instance;
    }

    /**
     * FIFO of tasks waiting to start, holding at most one task per video id.
     */
    private class TaskQueue {

        private LinkedList<VideoDownloadTask> taskQueue = new LinkedList<>();

        /**
         * Returns null rather than throwing when the position is past the end.
         */
        public VideoDownloadTask get(int position) {
            if (position >= size()) {
                return null;
            }

            return taskQueue.get(position);
        }

        /**
         * Drops the task if one with the same video id is already waiting, so repeated
         * continueTask or addTask calls queue it only once. The scan is linear in the queue
         * length.
         */
        public void offer(VideoDownloadTask task) {
            for (int i = 0; i < size(); i++) {
                VideoDownloadTask t = get(i);
                if (task.getTaskInfo().getVideoId().equals(t.getTaskInfo().getVideoId())) {
                    return;
                }
            }

            taskQueue.offer(task);
        }

        // Blocks until a download slot is free and a queued task is available.
        public VideoDownloadTask poll() {
            while (true) {
                // A new task is taken only while the manager runs and, with MAX_DOWNLOAD_TASK_COUNT
                // at 1, nothing is running. Otherwise the loop rechecks every second.
                synchronized (VideoDownloadManager.this) {
                    if (isRunning && runningTasks.size() < MAX_DOWNLOAD_TASK_COUNT) {
                        VideoDownloadTask task = taskQueue.poll();
                        if (task != null) {
                            return task;
                        }
                    }
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public int size() {
            return taskQueue.size();
        }
    }

    /**
     * Info without a video id or anime id is ignored. A known video id goes to continueTask, which
     * restarts that download from scratch; a new id is wrapped in a task, initialised and stored,
     * and is queued only if it is neither paused nor completed.
     */
    public synchronized void addTask(VideoDownloadTaskInfo taskInfo) {
        if (taskInfo == null
                || TextUtils.isEmpty(taskInfo.getVideoId())
                || TextUtils.isEmpty(taskInfo.getAnimeId())) {
            return;
        }

        if (taskMap.containsKey(taskInfo.getVideoId())) {
            continueTask(taskInfo.getVideoId());
            return;
        }

        VideoDownloadTask task = new VideoDownloadTask(context, taskInfo, taskListener);
        task.init();

        taskMap.put(taskInfo.getVideoId(), task);

        if (!taskInfo.isPaused() && !taskInfo.isCompleted()) {
            taskQueue.offer(task);
            // When addTask is reached from resumeAllTasks, isRunning is already true, so this call
            // skips the body of startManage instead of recursing.
            startManage();
        }
    }

    /**
     * Initialize stuff before start downloading, including resuming tasks.
     */
    public void startManage() {
        if (!isRunning) {
            Log.v("VideoDownloadManager", "startManage");
            // Set before resumeAllTasks so the addTask calls it makes do not re-enter this block.
            isRunning = true;
            // The run loop never returns, so after close and a later startManage the thread is
            // still alive and only the flag needs setting again.
            if (!isAlive()) {
                start();
            }
            resumeAllTasks();
        }
    }

    public void close() {
        // Poll hands out no task while this flag is cleared, so the run loop waits there until
        // startManage sets it again.
        isRunning = false;
        pauseAllTasks();
    }

    /**
     * One callback shared by every task this manager creates; it relays task events to the
     * registered listeners.
     */
    private VideoDownloadTaskListener taskListener = new VideoDownloadTaskListener() {
        @Override
        public void updateProcess(VideoDownloadTask task) {
            for (VideoDownloadManagerListener listener : listeners) {
                listener.onVideoDownloadTaskProgressChanged(task.getTaskInfo());
            }
        }

        @Override
        public void finishDownload(VideoDownloadTask task) {
            // Removing the finished task frees its slot so TaskQueue.poll can hand out the next
            // task. Null entries are dropped at the same time.
            // Not under the manager's lock: the task calls this holding its own lock, and the
            // manager's synchronized methods take the task's lock (pause, updateTaskInfoFile).
            for (VideoDownloadTask t : runningTasks) {
                if (t == null || t.getTaskInfo().getVideoId().equals(task.getTaskInfo().getVideoId())) {
                    runningTasks.remove(t);
                }
            }
            for (VideoDownloadManagerListener listener : listeners) {
                listener.onVideoDownloadTaskFinished(task.getTaskInfo());
            }
        }
    };

    /**
     * Loops forever, taking one task per poll. A task paused or completed while it waited in the
     * queue is logged and dropped here instead of being started.
     */
    @Override
    public void run() {
        super.run();

        while (true) {
            VideoDownloadTask task = taskQueue.poll();
            Log.v("VideoDownloadManager", task.getTaskInfo().getAnimeName() + task.getTaskInfo().getEpNumber() + "," + task.getTaskInfo().isCompleted());
            if (!task.getTaskInfo().isPaused() && !task.getTaskInfo().isCompleted()) {
                synchronized (this) {
                    runningTasks.add(task);
                }
                task.start();
            }
        }
    }

    /**
     * Get all VideoDownloadTaskInfos.
     * Deleting invalid directories at the same time.
     *
     * @return All VideoDownloadTaskInfos.
     */
    public synchronized List<VideoDownloadTaskInfo> getAllTaskInfos() {
        Log.v("VideoDownloadManager", "getAllTaskInfos");
        List<VideoDownloadTaskInfo> taskInfos = new ArrayList<>();

        File dir = new File(VideoDownloadUtils.getBasePath());
        if (dir.exists()) {
            // listFiles returns null when the path cannot be listed, which leaves the result
            // empty.
            if (dir.listFiles() != null) {
                for (File file : dir.listFiles()) {
                    File jsonFile = null;

                    if (file.isDirectory()) {
                        jsonFile = new File(file.getAbsoluteFile(), "video_info.json");
                    }

                    // Loose files and folders without video_info.json are deleted, so a folder
                    // whose info file was never written is removed on the next scan.
                    if (jsonFile == null || !jsonFile.exists()) {
                        try {
                            if (file.isDirectory()) {
                                FileUtils.deleteDirectory(file);
                            } else if (file.isFile()) {
                                FileUtils.deleteQuietly(file);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An info file that fails to parse is logged and skipped, but its folder
                        // is kept.
                        try {
                            VideoDownloadTaskInfo taskInfo = DeserializerUtils.DEFAULT_OBJECT_MAPPER.readValue(jsonFile, VideoDownloadTaskInfo.class);
                            taskInfos.add(taskInfo);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        } catch (JsonMappingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return taskInfos;
    }

    /**
     * Resume all existing tasks and continue downloading.
     */
    private synchronized void resumeAllTasks() {
        Log.v("VideoDownloadManager", "resumeAllTasks");
        // Reads the saved tasks from disk, which may also delete invalid entries under the base
        // path.
        List<VideoDownloadTaskInfo> taskInfos = getAllTaskInfos();

        for (VideoDownloadTaskInfo taskInfo : taskInfos) {
            // addTask will decide whether to continue on it by looking at the "isCompleted" and "isPaused" property
            addTask(taskInfo);
        }
    }

    /**
     * Pause all tasks.
     */
    public synchronized void pauseAllTasks() {
        for (String key : taskMap.keySet()) {
            VideoDownloadTask task = taskMap.get(key);
            task.pause();
        }

        for (VideoDownloadTask task : runningTasks) {
            if (task != null) {
                task.pause();
            }
        }
    }

    /**
     * Continue the certain task.
     *
     * @param videoId Task's videoId.
     */
    public synchronized void continueTask(String videoId) {
        if (TextUtils.isEmpty(videoId) || !taskMap.containsKey(videoId)) {
            return;
        }

        System.out.println("VideoDownloadManager continueTask: " + videoId);

        VideoDownloadTask task = taskMap.get(videoId);
        task.getTaskInfo().setPaused(false);

        task.getTaskInfo().currentDownloadingSection = 0;
        task.getTaskInfo().setSectionTaskInfos(new LinkedList<>());

        try {
            FileUtils.deleteDirectory(new File(VideoDownloadUtils.getBasePath() + task.getTaskInfo().getPath()));
            StorageUtils.mkdir(VideoDownloadUtils.getBasePath() + task.getTaskInfo().getPath());
        } catch (IOException e) {
            // A failed delete or mkdir is only printed; the task is still requeued.
            e.printStackTrace();
        }

        // The info file must be rewritten because its folder was just deleted; without it, the
        // next getAllTaskInfos scan would delete the folder.
        task.updateTaskInfoFile();
        taskQueue.offer(task);

        for (VideoDownloadManagerListener listener : listeners) {
            listener.onVideoDownloadTaskProgressChanged(task.getTaskInfo());
        }
    }

    /**
     * Pause the certain task.
     *
     * @param videoId Task's videoId.
     */
    public synchronized void pauseTask(String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }

        System.out.println("VideoDownloadManager pauseTask: " + taskMap.size());

        if (taskMap.containsKey(videoId)) {
            taskMap.get(videoId).pause();

            for (VideoDownloadManagerListener listener : listeners) {
                listener.onVideoDownloadTaskProgressChanged(taskMap.get(videoId).getTaskInfo());
            }
        }

        VideoDownloadTask task = null;
        for (VideoDownloadTask t : runningTasks) {
            if (t != null && t.getTaskInfo().getVideoId().equals(videoId)) {
                task = t;
                break;
            }
        }
        if (task != null) {
            runningTasks.remove(task);
            task.pause();
        }
    }

    /**
     * Delete the certain task.
     *
     * @param videoId Task's videoId.
     */
    public synchronized void deleteTask(String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }

        pauseTask(videoId);

        System.out.println("VideoDownloadManager deleteTask: " + taskMap.size());

        for (String key : taskMap.keySet()) {
            VideoDownloadTask task = taskMap.get(key);
            if (task == null || !task.getTaskInfo().getVideoId().equals(videoId)) {
                continue;
            }

            System.out.println("VideoDownloadManager deleteTask: " + task.getTaskInfo().getVideoId());
            task.delete();
            break;
        }
    }

    /**
     * Add a listener to this manager.
     *
     * @param listener The listener to be added.
     */
    public void addListener(VideoDownloadManagerListener listener) {
        // The contains check keeps a listener from being registered twice and notified twice per
        // event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Remove the listener from this manager.
     *
     * @param listener The listener to be removed.
     */
    public void removeListener(VideoDownloadManagerListener listener) {
        listeners.remove(listener);
    }

}
