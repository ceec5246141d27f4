/*
 * An Android service that turns start commands into calls on the shared HHDownloadManager,
 * choosing the action by the integer "type" extra and reading id, path, file name, url and root
 * path extras for those actions that need them.
 */
package tv.renvalio.hhdownloadmanager.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import tv.renvalio.hhdownloadmanager.data.HHDownloadTaskInfo;

public class HHDownloadService extends Service {

	private HHDownloadManager mDownloadManager;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; all control goes through start commands.
		return null;
	}

	@Override
	public void onCreate() {
		Log.v("HHDownloadService", "onCreate");
		super.onCreate();
		// The application context is used because the manager registers a broadcast receiver with
		// it and lives as long as the process.
		mDownloadManager = HHDownloadManager.getInstance(getApplicationContext());
	}

	@Override
	public void onDestroy() {
		Log.v("HHDownloadService", "onDestroy");
		super.onDestroy();
	}
	
	/**
	 * 根据不同的type的情况执行不同的操作：
	 * 
	 * 2. start
	 * 3. pause
	 * 4. cancel
	 * 5. continue
	 * 6. add
	 * 7. close
	 * 10. report all
	 * 12. wifi only
	 * 13. change root path
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v("HHDownloadService", "onStartCommand");
		super.onStartCommand(intent, flags, startId);
		// A missing type gives -1, which falls through to the default branch, so nothing happens.
		int type = intent.getIntExtra("type", -1);
		String id = intent.getStringExtra("id");
		String path = intent.getStringExtra("path");
		String filename = intent.getStringExtra("file_name");
		String url = intent.getStringExtra("url");
		String rootPath = intent.getStringExtra("root_path");
		
		switch (type) {
		case 6: // add
			// Only id, path, file name and url come from the intent; addTask drops the task if any
			// of them is empty.
			HHDownloadTaskInfo info = new HHDownloadTaskInfo();
			info.setId(id);
			info.setPath(path);
			info.setFilename(filename);
			info.setUrl(url);
			
			mDownloadManager.addTask(info);
			break;
		case 7: // close
			mDownloadManager.close();
			break;
		case 4: // cancel
			mDownloadManager.cancelTask(id);
			break;
		case 3: // pause
			mDownloadManager.pauseTask(id);
			break;
		case 12: // wifi only
			// Without the extra, Wi-Fi-only stays in force.
			boolean wifiOnly = intent.getBooleanExtra("is_wifi_only", true);
			mDownloadManager.setWifiOnly(wifiOnly);
			break;
		case 13: // change root path
			mDownloadManager.setRootPath(rootPath);
			break;
		case 5: // continue
			mDownloadManager.continueTask(id);
			break;
		case 10: // report all
			mDownloadManager.reportAllTasksStatus();
			break;
		case 2: // start
			mDownloadManager.startManage(rootPath);
			// The limit is applied after startManage; an absent or non-positive value keeps the
			// current limit, and poll reads the new one on its next pass.
			int maxDownloadThreadCount = intent.getIntExtra("max_download_thread_count", -1);
			if (maxDownloadThreadCount > 0) {
				mDownloadManager.setMaxDownloadThreadCount(maxDownloadThreadCount);
			}
			break;
		default:
			break;
		}

		// The service is not recreated after the system kills it unless a new command arrives.
		return START_NOT_STICKY;
	}
}
