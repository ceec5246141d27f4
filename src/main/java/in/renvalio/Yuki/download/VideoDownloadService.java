/*
 * Android service that turns startService intents into calls on the shared VideoDownloadManager.
 * The manager is fetched once in onCreate. onStartCommand reads an integer "command" extra and
 * calls the matching manager method, passing values from string extras. Binding is not supported.
 */
package in.renvalio.Yuki.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class VideoDownloadService extends Service {

    private VideoDownloadManager mDownloadManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.v("VideoDownloadService", "onCreate");
        super.onCreate();
        // The application context is passed because the singleton keeps it and may outlive this
        // service.
        mDownloadManager = VideoDownloadManager.getInstance(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        Log.v("VideoDownloadService", "onDestroy");
        // The manager is not closed here, so its thread and downloads continue after the service
        // is destroyed.
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v("VideoDownloadService", "onStartCommand");
        super.onStartCommand(intent, flags, startId);

        // 1 starts the manager, 2 adds a task, 3 closes, 4 pauses, 5 continues and 6 deletes the
        // task with the "videoId" extra; a missing or unknown command does nothing.
        int command = intent.getIntExtra("command", -1);
        switch (command) {
            case 1:
                mDownloadManager.startManage();
                break;

            case 2:
                // epNumber and quality_type arrive as strings and are parsed to ints. addTask
                // discards the info if videoId or animeId is missing.
                VideoDownloadTaskInfo videoDownloadTaskInfo = new VideoDownloadTaskInfo();
                videoDownloadTaskInfo.setAnimeId(intent.getStringExtra("animeId"));
                videoDownloadTaskInfo.setAnimeName(intent.getStringExtra("animeName"));
                videoDownloadTaskInfo.setAnimeImageUrl(intent.getStringExtra("animeImageUrl"));
                videoDownloadTaskInfo.setEpNumber(Integer.parseInt(intent.getStringExtra("epNumber")));
                videoDownloadTaskInfo.setSourceDescription(intent.getStringExtra("sourceDescription"));
                videoDownloadTaskInfo.setVideoId(intent.getStringExtra("videoId"));
                videoDownloadTaskInfo.setQualityType(Integer.parseInt(intent.getStringExtra("quality_type")));

                mDownloadManager.addTask(videoDownloadTaskInfo);
                break;

            case 3:
                mDownloadManager.close();
                break;

            case 4:
                System.out.println("VideoDownloadService pauseTask: " + intent.getStringExtra("videoId"));
                mDownloadManager.pauseTask(intent.getStringExtra("videoId"));
                break;

            case 5:
                System.out.println("VideoDownloadService continueTask: " + intent.getStringExtra("videoId"));
                mDownloadManager.continueTask(intent.getStringExtra("videoId"));
                break;

            case 6:
                System.out.println("VideoDownloadService deleteTask: " + intent.getStringExtra("videoId"));
                mDownloadManager.deleteTask(intent.getStringExtra("videoId"));
                break;
        }

        // The system does not recreate the service after killing it, so a command that has not yet
        // been delivered is lost unless it is sent again.
        return START_NOT_STICKY;
    }
}
