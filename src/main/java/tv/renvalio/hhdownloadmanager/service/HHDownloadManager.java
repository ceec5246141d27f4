/*
 * Runs a singleton scheduler thread for downloads: addTask, continueTask and network changes offer
 * HHDownloadTask objects to an internal queue, and run() takes them out whenever fewer than
 * maxDownloadThreadCount tasks are running, executing each as an AsyncTask. Every known unfinished
 * task is held in taskInfos, which is rewritten whole to download_info.json under rootPath after
 * each change and read back by startManage through checkUncompleteTasks. All tasks share one
 * listener that forwards progress and completion, and a 500 ms timer pushes the progress of
 * running tasks to the registered HHDownloadManagerListeners. rootPath must be set through
 * startManage(String) or setRootPath before startManage will start the thread, and many methods
 * synchronize on the manager itself.
 */
package tv.renvalio.hhdownloadmanager.service;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import in.renvalio.peterson.network.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import tv.renvalio.hhdownloadmanager.data.HHDownloadTaskInfo;
import tv.renvalio.hhdownloadmanager.utils.StorageUtils;

/**
 * 下载任务管理者
 * */ 
public class HHDownloadManager extends Thread {
	
	/**
	 * Read by the queue's poll on every pass, so a change through setMaxDownloadThreadCount takes
	 * effect on the next task handed out.
	 */
	private static final int DEFAULT_MAX_DOWNLOAD_THREAD_COUNT = 3;
	/**
	 * Once taskInfos holds 100 entries, addTask reports "error_too_much_task" instead of adding.
	 */
	private static final int MAX_TASK_COUNT = 100;

	private static final ObjectMapper DEFAULT_OBJECT_MAPPER = new ObjectMapper() {
		private static final long serialVersionUID = 1L;
		{
			// Lets a JSON file with keys that HHDownloadTaskInfo has no setter for still load;
			// unknown keys are skipped instead of failing the whole read.
			configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		}
	};

	/**
	 * The true argument makes the timer thread a daemon, so it does not keep the process alive by
	 * itself.
	 */
	private static final Timer TIMER = new Timer(true);
	
	private static final DefaultPrettyPrinter pp = new DefaultPrettyPrinter() {
		{
			// Formats the saved JSON so that arrays are written with line feeds and two-space
			// indentation.
			indentArraysWith(new Lf2SpacesIndenter());
		}
	};
	
	/**
	 * Created lazily by getInstance; the context passed on later calls is ignored.
	 */
	private static HHDownloadManager instance = null;

	private File jsonFile;
	private Context mContext;

	/**
	 * Gate checked by the queue's poll: while false, no task leaves the queue, even if slots are
	 * free.
	 */
	private Boolean isRunning = false;
	
	private int maxDownloadThreadCount = DEFAULT_MAX_DOWNLOAD_THREAD_COUNT;
	
	/**
	 * Runs on the timer thread, not the manager thread, so reportRunningTaskStatus copies
	 * runningTasks under the lock before reading it.
	 */
	private final TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			reportRunningTaskStatus();
		}
	};

	/**
	 * 此处taskListener的意义在于HHDownloadManager中所有的Task均使用同一个 HHDownloadTaskListener，即为 taskListener
	 * */
	private HHDownloadTaskListener taskListener = new HHDownloadTaskListener() {

		@Override
		public void preDownload(HHDownloadTaskInfo info) { }
		
		@Override
		public void updateProcess(HHDownloadTaskInfo info, boolean forceUpdateFile) {
			// Listeners are told on every update; the JSON file is rewritten only when the task
			// asks for it, which keeps frequent progress ticks off the disk.
			HHDownloadManager.this.updateProcess(info);
			if (forceUpdateFile) {
				updateTaskInfoFile();
			}
		}
		
		@Override
		public void finishDownload(HHDownloadTaskInfo info) {
			// completeTask removes the info from taskInfos and the file and frees the task's
			// running slot.
			completeTask(info);
		}
		
	};
	
	/**
	 * 此对象内存储了所有的下载任务信息，包含正在下载中 或 等待下载的任务，与json文件是镜像对应关系。不保存已完成的下载任务信息。
	 * */
	private Map<String, HHDownloadTaskInfo> taskInfos;
	
	/**
	 * When true, connectivity counts only if Wi-Fi is connected; otherwise any network will do
	 * (see isNetworkConnected).
	 */
	private Boolean wifiOnly = true;
	
	/**
	 * 正在执行的下载任务
	 * */
	private List<HHDownloadTask> runningTasks;
	
	/**
	 * 内部同步队列，应用于并发下载多任务使用
	 * */
	private TaskQueue mTaskQueue;
	
	/**
	 * 下载任务管理者总目录
	 * */
	private String rootPath;
	
	private final List<HHDownloadManagerListener> listeners;

	/**
	 * @param Application的Context
	 * */
	public HHDownloadManager(Context context) {
		mContext = context;
		mTaskQueue = new TaskQueue();
		taskInfos = new HashMap<String, HHDownloadTaskInfo>();
		runningTasks = new ArrayList<HHDownloadTask>();
		listeners = new LinkedList<HHDownloadManagerListener>();
		
		BroadcastReceiver mReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
					// Each Wi-Fi network state broadcast re-checks connectivity, which either
					// requeues stored tasks or interrupts the running ones.
					onWifiStatusChanged();
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		// Registered on the context passed to the constructor, so that context must live as long
		// as the manager; getInstance is called with the application context by the service.
		context.registerReceiver(mReceiver, intentFilter);
		
		// Starts at once with a 500 ms period, even before startManage; with no running tasks each
		// tick reports nothing.
		TIMER.schedule(timerTask, 0, 500);
	}
	
	private void updateProcess(HHDownloadTaskInfo info) {
		// Runs on whichever thread calls it: the timer thread for periodic reports, or the task's
		// callback thread.
		for (HHDownloadManagerListener listener: listeners) {
			listener.onDownloadTaskProgressChanged(info);
		}
	}
	
	/**
	 * @param Application或者核心的Activity的Context
	 * */
	public static HHDownloadManager getInstance(Context context) {
		// The check is not locked, so only the first call creates the instance and every later
		// call returns it unchanged.
		if (instance == null) {
			instance = new HHDownloadManager(context);
		}
		return instance;
	}
	
	/**
	 * 添加下载任务。注意：如果传入的path不以根目录开头，则会认为是以根目录为起点的相对path。
	 * 
	 * @param HHDownloadTaskInfo info.在此HHDownloadTaskInfo中，taskId, path, filename, url必须不能为空，否则忽略该任务
	 * */
	public void addTask(HHDownloadTaskInfo info) {
		// A task missing any of id, path, file name or url is dropped silently, with no listener
		// error.
		if (TextUtils.isEmpty(info.getId()) || TextUtils.isEmpty(info.getPath())
				|| TextUtils.isEmpty(info.getFilename()) || TextUtils.isEmpty(info.getUrl())) {
			return;
		}

		if (taskInfos.containsKey(info.getId())) { // 如果存在该任务，则首先停掉该任务，然后继续执行本任务
			// cancelTask removes the old info and any running or queued task with this id, so the
			// recursive call no longer finds the id and goes through the normal checks.
			cancelTask(info.getId());
			addTask(info);
		} else if (isTaskDuplicated(info)) { // 判断任务重复
			for (HHDownloadManagerListener listener: listeners) {
				listener.onDownloadManagerError("error_duplicated_task");
			}
		} else if(!StorageUtils.isSDCardPresent()) { // 判断SD卡存在
			Toast.makeText(mContext, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdSD\ufffd\ufffd\ufffd", Toast.LENGTH_LONG).show();
			for (HHDownloadManagerListener listener: listeners) {
				listener.onDownloadManagerError("error_no_sd_card");
			}
		} else if (!StorageUtils.isSdCardWrittenable()) { // 判断SD卡可读写
			Toast.makeText(mContext, "SD\ufffd\ufffd\u2032\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_LONG).show();
			for (HHDownloadManagerListener listener: listeners) {
				listener.onDownloadManagerError("error_sd_card_not_writtenable");
			}
		} else if (taskInfos.size() >= MAX_TASK_COUNT) {
			for (HHDownloadManagerListener listener: listeners) {
				listener.onDownloadManagerError("error_too_much_task");
			}
		} else {
			// Paths not starting with rootPath are joined to it by plain concatenation, with no
			// separator added: rootPath "/sdcard/hh/" and path "video/" give "/sdcard/hh/video/".
			String targetPath = info.getPath().startsWith(rootPath) ? info.getPath() : rootPath + info.getPath();
			// The directory and the file inside it must both resolve under rootPath after
			// canonicalisation; a path such as "../other" that leaves the root causes the task to
			// be dropped silently.
			if (!isWithinRootPath(new File(targetPath))
					|| !isWithinRootPath(new File(targetPath, info.getFilename()))) {
				return;
			}
			// The stored info gets the full path, so the JSON file and later duplicate checks see
			// absolute paths.
			if (!info.getPath().equals(targetPath)) {
				info.setPath(targetPath);
			}
			
			HHDownloadTask task = new HHDownloadTask(mContext, info, taskListener);
			// The info is stored and the file rewritten even for a paused task, so it survives a
			// restart and can be resumed with continueTask.
			updateTaskInfo(info);

			if (!info.isPaused()) { // 未暂停
				mTaskQueue.offer(task);
				startManage();
			}
		}
	}
	
	/**
	 * 判断给定文件是否位于根目录之内
	 * */
	private boolean isWithinRootPath(File file) {
		try {
			// Canonical paths resolve ".." and symbolic links, so the comparison is made on the
			// real locations.
			String root = new File(rootPath).getCanonicalPath();
			String target = file.getCanonicalPath();
			// The trailing separator stops a sibling from matching by prefix: with root "/a/root",
			// "/a/root2/x" fails while "/a/root/x" passes.
			String rootPrefix = root.endsWith(File.separator) ? root : root + File.separator;
			return target.equals(root) || target.startsWith(rootPrefix);
		} catch (IOException e) {
			e.printStackTrace();
			// If either path cannot be resolved, the file counts as outside the root, so addTask
			// drops the task.
			return false;
		}
	}
	
	/**
	 * 从json文件中加载未下载完成的任务列表，同时将这些任务加入队列中等待执行。
	 * 此函数在startManage()的时候被调用。
	 * */
	@SuppressWarnings("unchecked")
	public void checkUncompleteTasks() {
		// Nothing is loaded until startManage or setRootPath has set jsonFile and a file has been
		// written.
		if (jsonFile == null || !jsonFile.exists()) { // if download info json file is not exist
			return;
		}
		try {
			TypeReference<HashMap<String, HHDownloadTaskInfo>> typeRef = new TypeReference<HashMap<String, HHDownloadTaskInfo>>() { };
			// Keys are ignored and each value goes back through addTask, so it is validated again,
			// given its stored paused state and queued; a parse failure is only logged, leaving
			// taskInfos unchanged.
			Map<String, HHDownloadTaskInfo> fileTaskInfos = DEFAULT_OBJECT_MAPPER.readValue(jsonFile, typeRef);
			for(String key: fileTaskInfos.keySet()) {
				HHDownloadTaskInfo info = fileTaskInfos.get(key);
				addTask(info);
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 关闭HHDownloadManager，并暂停运行中的任务
	 * */
	public void close() {
		// Cleared first, so poll stops handing out tasks. Interrupted
		// running tasks are put back in the queue.
		isRunning = false;
		// The manager thread keeps looping; poll simply holds every task until startManage sets
		// isRunning again.
		interruptAllTask(true);
	}
	
	/**
	 * 任务完成后的回调
	 * */
	public synchronized void completeTask(HHDownloadTaskInfo info) {
		// Removing the info first keeps finished tasks out of the JSON file, which stores only
		// unfinished ones.
		deleteTaskInfo(info.getId());
		
		HHDownloadTask matchedTask = null;
		for (int position = 0; position < runningTasks.size(); position++) {
			HHDownloadTask task = runningTasks.get(position);
			if (info.getId().equals(task.getTaskInfo().getId())) {
				matchedTask = task;
			} 
		}
		// Leaving runningTasks frees a slot, so poll can hand out the next queued task.
		if (matchedTask != null) {
			runningTasks.remove(matchedTask);
		}
		
		for (HHDownloadManagerListener listener: listeners) {
			listener.onDownloadTaskFinished(info);
		}
	}

	/**
	 * 用于手动continue单个任务，其本质行为是加入等待队列。
	 * 当出现wifi状态变更（逻辑值）更新任务列表时，需要另一套新逻辑。
	 * */
	public synchronized void continueTask(String taskId) {
		if (TextUtils.isEmpty(taskId)) {
			return;
		}
		if (taskInfos.containsKey(taskId)) {
			HHDownloadTaskInfo info = taskInfos.get(taskId);
			// Only a paused task is resumed; calling this for a task that is already queued or
			// running does nothing.
			if (info.isPaused()) {
				info.setPaused(false);
				info.setInterrupt(false);
				updateTaskInfo(info);

				// A fresh HHDownloadTask wraps the existing info because an AsyncTask instance can
				// be executed only once.
				HHDownloadTask task = new HHDownloadTask(mContext, info, taskListener);
				mTaskQueue.offer(task);
				startManage();
			}
		} else {
			// A placeholder info carrying only the id is sent, because no stored info exists for
			// it.
			HHDownloadTaskInfo info = new HHDownloadTaskInfo();
			info.setId(taskId);
			for (HHDownloadManagerListener listener: listeners) {
				listener.onDownloadTaskError(info, "error_continue_empty_task");
			}
		}
	}

	/**
	 * 废除任务
	 * */
	public synchronized void cancelTask(String taskId) {
		if (TextUtils.isEmpty(taskId)) {
			return;
		}
		
		// The info is removed and the file rewritten before the task is stopped, so a restart
		// cannot bring the cancelled task back.
		deleteTaskInfo(taskId);
		
		HHDownloadTask matchedTask = null;
		for (int position = 0; position < runningTasks.size(); position++) {
			HHDownloadTask task = runningTasks.get(position);
			if (task.getTaskInfo().getId().equals(taskId)) {
				matchedTask = task;
			}
		}
		if (matchedTask != null) {
			// The interrupt flag lives on the info the running task reads; onCancelled is then
			// called directly on the task.
			matchedTask.getTaskInfo().setInterrupt(true);
			matchedTask.onCancelled();
			runningTasks.remove(matchedTask);
		}
		
		matchedTask = null;
		// The queue is searched separately because a task can be waiting rather than running; get
		// returns null past the end.
		for (int position = 0; position < mTaskQueue.size(); position++) {
			HHDownloadTask task = mTaskQueue.get(position);
			if (task != null && task.getTaskInfo().getId().equals(taskId)) {
				matchedTask = task;
				break;
			}
		}
		if (matchedTask != null) {
			matchedTask.onCancelled();
			// The task is removed from the underlying queue directly, under the manager lock this
			// method already holds.
			mTaskQueue.taskQueue.remove(matchedTask);
		}
	}
	
	private synchronized void deleteTaskInfo(String taskId) {
		if (taskInfos.containsKey(taskId)) { // 如果其在队列中先删除该任务信息
			taskInfos.remove(taskId);
		}
		// The file is rewritten even when the id was unknown.
		updateTaskInfoFile();
	}
	
	public int getMaxDownloadThreadCount() {
		return maxDownloadThreadCount;
	}

	private boolean isNetworkConnected() {
		return wifiOnly ? NetworkUtils.isWifiConnected(mContext) : NetworkUtils.isNetworkAvailable(mContext);
	}

	public boolean isRunning() {
		return isRunning;
	}

	/**
	 * 判断任务重复
	 * */
	private boolean isTaskDuplicated(HHDownloadTaskInfo info) {
		// Compares against stored infos, whose paths addTask has already made absolute.
		for (String id: taskInfos.keySet()) {
			HHDownloadTaskInfo taskInfo = taskInfos.get(id);
			if(!info.getId().equals(taskInfo.getId()) && info.getPath().equals(taskInfo.getPath()) &&
					info.getFilename().equals(taskInfo.getFilename())) {
				return true;
			}
		}
		return false;
	}
	
	private synchronized boolean isTaskRunning(String taskId) {
		for (int position = 0; position < runningTasks.size(); position++) {
			// Matches by id only, so a fresh task wrapping the same info counts as running.
			if (runningTasks.get(position).getTaskInfo().getId().equals(taskId)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * On connect, interrupt flags are cleared and every non-paused task that is not running is
	 * offered again; offer skips ids already queued. On disconnect, running tasks are interrupted
	 * and requeued.
	 */
	private void onWifiStatusChanged() {
		if (isNetworkConnected()) {
			// Interrupt flags are cleared before requeuing, so the new tasks do not start already
			// flagged.
			interruptAllTask(false);
			for(String key: taskInfos.keySet()) {
				HHDownloadTaskInfo info = taskInfos.get(key);
				if (!info.isPaused() && !isTaskRunning(key)) {
					mTaskQueue.offer(new HHDownloadTask(mContext, info, taskListener));
				}
			}
			// Starts the manager if it is not running yet; if it is, the newly offered tasks are
			// picked up by poll.
			startManage();
		} else {
			interruptAllTask(true);
		}
	}
	
	/**
	 * Running tasks are requeued, and runningTasks emptied afterwards, only when
	 * interrupting. Otherwise only tasks that already ended (e.g. on an error) leave
	 * runningTasks, so onWifiStatusChanged offers them again.
	 */
	private synchronized void interruptAllTask(boolean interrupt) {
		// Each stored info is flagged and the whole file is rewritten once per info.
		for(String key: taskInfos.keySet()) {
			HHDownloadTaskInfo info = taskInfos.get(key);
			info.setInterrupt(interrupt);
			updateTaskInfo(info);
		}
		for (int position = 0; position < runningTasks.size(); position++) {
			runningTasks.get(position).getTaskInfo().setInterrupt(interrupt);
			if (interrupt) {
				// A new task wrapping the same info is queued so the download can be retried once
				// it is allowed again; offer skips ids already queued.
				mTaskQueue.offer(new HHDownloadTask(mContext, runningTasks.get(position).getTaskInfo(), taskListener));
			}
		}
		// Walking backwards keeps removals from shifting indices that have not been visited yet.
		for (int position = runningTasks.size() - 1; position >= 0; position--) {
			if (interrupt || runningTasks.get(position).getStatus() == AsyncTask.Status.FINISHED) {
				runningTasks.remove(position);
			}
		}
	}

	/**
	 * 暂停某项任务。设置任务状态为 pause.
	 * */
	public synchronized void pauseTask(String taskId) {
		if (TextUtils.isEmpty(taskId)) {
			return;
		}

		// update json file.
		if (taskInfos.containsKey(taskId)) {
			HHDownloadTaskInfo info = taskInfos.get(taskId);
			info.setPaused(true);
			updateTaskInfo(info);
		}
		
		HHDownloadTask matchedTask = null;
		for (int position = 0; position < runningTasks.size(); position++) {
			HHDownloadTask task = runningTasks.get(position);
			if (task.getTaskInfo().getId().equals(taskId)) {
				matchedTask = task;
				break;
			}
		}

		if (matchedTask != null) {
			// The task is only taken off runningTasks to free its slot, not cancelled; it sees the
			// paused flag set on its own info below.
			runningTasks.remove(matchedTask);
			matchedTask.getTaskInfo().setPaused(true);
		}
	}
	
	/**
	 * 用于周期性（间隔500ms）更新进度
	 * */
	public void reportRunningTaskStatus() {
		List<HHDownloadTask> tasks;
		synchronized (this) {
			// A copy is taken under the lock so listeners run without holding it and later changes
			// to runningTasks cannot disturb this loop.
			tasks = new ArrayList<HHDownloadTask>(runningTasks);
		}
		for (int position = 0; position < tasks.size(); position++) {
			HHDownloadTask task = tasks.get(position);
			updateProcess(task.getTaskInfo());
		}
	}
	
	/**
	 * 用于首次启动Service后将未完成的任务进度更新
	 * */
	public void reportAllTasksStatus() {
		// Reports every stored task, paused or not, which lets a UI show saved progress after the
		// service starts.
		for (String taskId: taskInfos.keySet()) {
			HHDownloadTaskInfo info = taskInfos.get(taskId);
			updateProcess(info);
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void run() {
		super.run();
		while (true) {
			// poll blocks until the manager is running, a slot is free and a task is waiting, so
			// this loop never sees null and never ends.
			HHDownloadTask task = mTaskQueue.poll();
			if (!task.getTaskInfo().isPaused()) { // 如果队列中的某任务的状态为 paused，则跳过该任务
				synchronized (this) {
					// Added before execution, so poll counts the slot as taken straight away.
					runningTasks.add(task);
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// From Honeycomb on, plain execute runs AsyncTasks one at a time, so the
					// thread pool executor is needed for parallel downloads.
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					task.execute();
				}
			}
        }
	}

	public void setMaxDownloadThreadCount(int maxDownloadThreadCount) {
		this.maxDownloadThreadCount = maxDownloadThreadCount;
	}
	
	public void setWifiOnly(Boolean wifiOnly) {
		// Connectivity is re-checked only when the setting actually changes.
		if (!this.wifiOnly.equals(wifiOnly)) {
			this.wifiOnly = wifiOnly;
			onWifiStatusChanged();
		}
	}
	
	/**
	 * Order matters. isRunning is set before start so poll hands out tasks at once, and
	 * stored tasks are loaded only after the thread is running.
	 */
	public void startManage() {
		if (isRunning) { // 已经在启动状态
			return;
		}
		// Without a network the manager does not start and reports "error_network"; tasks added
		// meanwhile stay queued until a later start.
		if (!isNetworkConnected()) {
			for (HHDownloadManagerListener listener: listeners) {
				listener.onDownloadManagerError("error_network");
			}
			return;
		}
		// With no rootPath the method returns silently; a failed mkdir is only logged, and startup
		// continues.
		if (!TextUtils.isEmpty(rootPath)) {
			try {
				Log.i("light", rootPath);
				StorageUtils.mkdir(rootPath);
				// jsonFile is fixed under the first root that was set; a later root change does
				// not move it.
				if (jsonFile == null) {
					jsonFile = new File(rootPath, "download_info.json");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			return;
		}
		isRunning = true;
		// The thread is started only once; since run() never returns, later calls find it alive.
		if(!this.isAlive()) {
			this.start();
		}
		
		if (isNetworkConnected()) {
			// Clears interrupt flags left by close or a lost connection before the stored tasks
			// are reloaded.
			interruptAllTask(false);
		}
		checkUncompleteTasks();
		reportAllTasksStatus();
	}
	
	public void startManage(String rootPath) {
		// An empty argument keeps the previously set root.
		if (!TextUtils.isEmpty(rootPath)) {
			this.rootPath = rootPath;
		}
		startManage();
	}
	
	public void setRootPath(String rootPath) {
		if (!TextUtils.isEmpty(rootPath)) {
			this.rootPath = rootPath;
			try {
				StorageUtils.mkdir(this.rootPath);
				if (jsonFile == null) {
					// As in startManage, only the first root determines where the JSON file lives.
					jsonFile = new File(this.rootPath, "download_info.json");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private synchronized void updateTaskInfo(HHDownloadTaskInfo info) {
		// put replaces any older info with the same id, so one entry per id is kept.
		taskInfos.put(info.getId(), info);
		updateTaskInfoFile();
	}

	private synchronized void updateTaskInfoFile() {
		if (jsonFile != null) {
			try {
				// The whole map is written each time; failures are only logged, and with jsonFile
				// unset nothing is saved.
				DEFAULT_OBJECT_MAPPER.writer(pp).writeValue(jsonFile, taskInfos);
			} catch (JsonGenerationException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void addListener(HHDownloadManagerListener listener) {
		listeners.add(listener);
	}
	
	public void removeListener(HHDownloadManagerListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * TaskQueue，内部的同步接口等待队列。当执行Task完成时，从等待队列取出任务进行执行。不保存执行过的任务。
	 * */
	private class TaskQueue {
		private Queue<HHDownloadTask> taskQueue;
		
		public TaskQueue() {
			taskQueue = new LinkedList<HHDownloadTask>();
		}
		
		public HHDownloadTask get(int position) {
			// Returns null past the end instead of throwing; cancelTask relies on this.
			if (position >= size()) {
				return null;
			} else {
				// The cast holds because the constructor always creates a LinkedList.
				return ((LinkedList<HHDownloadTask>)taskQueue).get(position);
			}
		}
		
		public void offer(HHDownloadTask task) {
			// Uses the manager's lock, the same one poll and the synchronized manager methods use,
			// so checking for duplicates and adding happen as one step.
			synchronized (HHDownloadManager.this) {
				// 已在队列中的任务不再重复加入
				for(int position = 0; position < mTaskQueue.size(); position++) {
					HHDownloadTask mTask = mTaskQueue.get(position);
					// Duplicates are found by id, so offering a second task for a queued id is a
					// no-op.
					if (task.getTaskInfo().getId().equals(mTask.getTaskInfo().getId())) {
						return;
					}
				}
				taskQueue.offer(task);
			}
		}
		
		public HHDownloadTask poll() {
			while(true) {
				synchronized (HHDownloadManager.this) {
					// A task is handed out only while the manager is running and below the limit:
					// with a limit of 3 and 3 running, the loop waits until completeTask,
					// pauseTask or an interrupt frees a slot.
					if (isRunning && runningTasks.size() < maxDownloadThreadCount) {
						HHDownloadTask task = taskQueue.poll();
						if (task != null) {
							return task;
						}
					}
				}
				try {
					// Sleeping outside the lock lets other methods change the queue in the
					// meantime; an interrupt is logged and the wait goes on.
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
}
