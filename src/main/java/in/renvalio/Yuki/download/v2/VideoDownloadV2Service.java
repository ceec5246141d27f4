/*
 * A background service that runs download tasks from numbered commands in start intents, passing
 * each one to the shared VideoDownloadMgr. Callers first run init, which creates the log client,
 * sends the startup command and sets how many tasks may run at once. The service also subscribes
 * to EventBus status changes. When a download moves into status 6, it asks VideoAPI for the
 * episode's sources and picks one that has not failed yet. It then sends itself an add command for
 * that source and a delete command for the old task, and posts a notification.
 */
package in.renvalio.Yuki.download.v2;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.LogAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.VideoAPI;
import in.renvalio.Yuki.app.AnimeDownloadManagerActivity;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.Video;
import in.renvalio.Yuki.download.SettingConfig;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;
import in.renvalio.Yuki.event.VideoDownloadStatusChangeEvent;

public class VideoDownloadV2Service extends Service {
    /**
     * The singleton is fetched in onCreate, so commands handled in onStartCommand always find it
     * set.
     */
    private VideoDownloadMgr mDownloadManager;

    /**
     * This is static and set only in init, so a service started without init has a null client.
     * Command 2 would then throw after the task is added, and onStartCommand catches that throw.
     */
    private static LogAPI logAPI;

    public static void init(@NonNull Context context) {
        Intent intent = new Intent(context, VideoDownloadV2Service.class);
        // Command 1 makes handleCommand call startManage.
        intent.putExtra("command", 1);
        // 因为这里是最接近底层的log 因此不使用 log manager 类
        logAPI = RetrofitAdapter.getInstance().create(LogAPI.class);
        // 启动后台服务
        try {
            // Any exception from starting the service is only printed, so init still goes on to
            // set the task limit.
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 设置同时下载的总任务数
        VideoDownloadMgr.MAX_DOWNLOAD_TASK_COUNT = SettingConfig.getDownloadThreadCount(context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 获取 下载管理类 的单例
        mDownloadManager = VideoDownloadMgr.getInstance(getApplicationContext());

        // The registration lets onEventMainThread receive status changes. onDestroy removes it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(VideoDownloadStatusChangeEvent event) {
        // The task info is captured as final, so the asynchronous API callback below can record
        // failures on it and read from it.
        final VideoTaskInfo taskInfo = event.getVideoDownloadTask().getTaskInfo();

        // 处理下载出错，自动切换源
        if (event.getOldStatus() != 0 && event.getNewStatus() == 6) {
            // 记录有问题的source
            taskInfo.addFailureSource(taskInfo.getSourceDescription());
            // 判断是否属于动画的视频
            if (!"empty".equals(taskInfo.getAnimeId())) {
                // The lookup runs only for anime tasks, since command 2 sets animeId to "empty"
                // for non-anime downloads. The episode number is passed as a string, and a null
                // one becomes "null".
                RetrofitAdapter.getInstance().create(VideoAPI.class).findVideoDownloadableInfos(taskInfo.getAnimeId(), String.valueOf(taskInfo.getEpNumber()), String.valueOf(1003), new SimpleApiListener<Video[]>() {

                    @Override
                    protected void onApiSuccess(Video[] videos) {
                        // 获取下一个源
                        Video video = null;
                        // With no sources returned, nothing happens and the failure record is
                        // kept.
                        if (videos == null || videos.length <= 0) {
                            return;
                        }
                        // The first source not yet in the failure record is taken. For example, if
                        // the record holds A and the server returns A then B, B is picked.
                        for (Video v : videos) {
                            if (!taskInfo.isSourceFailed(v.getSourceWording())) {
                                video = v;
                                break;
                            }
                        }
                        if (video != null) {
                            // 判断这一源中有没有这个 quality
                            int quality;
                            // The task's quality is kept when the new source offers it. Otherwise
                            // the source's first downloadable quality is used.
                            if (video.containsQualityType(taskInfo.getQualityType())) {
                                quality = taskInfo.getQualityType();
                            } else {
                                quality = video.getDownloadableQualities()[0].getType();
                            }
                            // 直接重试
                            Intent intent = new Intent(getApplicationContext(), VideoDownloadV2Service.class);
                            // The retry goes through the same command path as a user add, and the
                            // episode number is sent as a string because case 2 parses it.
                            intent.putExtra("command", 2);
                            intent.putExtra("animeId", taskInfo.getAnimeId());
                            intent.putExtra("animeName", taskInfo.getAnimeName());
                            intent.putExtra("animeImageUrl", taskInfo.getAnimeImageUrl());
                            intent.putExtra("epNumber", taskInfo.getEpNumber() == null ? "0" : taskInfo.getEpNumber().toString());
                            intent.putExtra("sourceDescription", video.getSourceWording());
                            intent.putExtra("videoId", video.getId());
                            intent.putExtra("quality_type", String.valueOf(quality));
                            intent.putExtra("epId", taskInfo.getEpId());
                            startService(intent);

                            //删除原source的记录
                            intent = new Intent(getApplicationContext(), VideoDownloadV2Service.class);
                            // After the retry is queued, a delete command for the failed task's
                            // videoId follows it.
                            intent.putExtra("command", 6);
                            intent.putExtra("videoId", taskInfo.getVideoId());
                            startService(intent);

                            // 如果要在这里加Notification提示，不想设置ticker对这里进行修改
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(YukiApplication.getInstance().getApplicationContext())
                                    .setSmallIcon(R.drawable.notification_icon)
                                    .setContentTitle(taskInfo.getAnimeName())
                                    .setContentText(taskInfo.getSourceDescription() + "源 下载遇到问题，为你切换到了 " + video.getSourceWording() + "源");
                            Intent resultIntent = new Intent(YukiApplication.getInstance().getApplicationContext(),
                                    AnimeDownloadManagerActivity.class);
                            resultIntent.putExtra("animeId", taskInfo.getAnimeId());
                            resultIntent.putExtra("naviTitle", taskInfo.getAnimeName());
                            // The request code and the notification id below come from two
                            // separate calls to getUniqueRequestCodeForPendingIntent.
                            PendingIntent resultPendingIntent =
                                    PendingIntent.getActivity(
                                            YukiApplication.getInstance(),
                                            VideoDownloadTask.getUniqueRequestCodeForPendingIntent(),
                                            resultIntent,
                                            PendingIntent.FLAG_UPDATE_CURRENT
                                    );
                            builder.setContentIntent(resultPendingIntent);
                            builder.setAutoCancel(false);
                            NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            mNotifyMgr.notify(VideoDownloadTask.getUniqueRequestCodeForPendingIntent(), builder.build());
                        } else {
                            // Every source has failed, so the record is cleared. A later failure
                            // will then try the whole list again, and the event's logger is dumped
                            // if there is one.
                            taskInfo.clearFailedRecord();
                            if (event.getLogger() != null)
                                event.getLogger().dump(true);
                        }
                    }
                });
            }
        }
    }

    /**
     * The switch holds only a default branch, so this method returns without acting on the event.
     */
    protected void debugStatus(VideoDownloadStatusChangeEvent event) {
        switch (event.getNewStatus()) {
            default:
                break;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every error from handleCommand is caught and printed, so a bad intent cannot crash the
        // service.
        super.onStartCommand(intent, flags, startId);

        try {
            handleCommand(intent);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // START_NOT_STICKY means the system will not recreate the service after killing it unless
        // start intents are still pending.
        return Service.START_NOT_STICKY;
    }

    /**
     * A null intent or a missing or unknown command does nothing.
     */
    private void handleCommand(Intent intent) {
        if (intent == null) {
            return;
        }

        int command = intent.getIntExtra("command", -1);

        Log.v("VideoDownloadService", "onStartCommand: " + command);

        switch (command) {
            case 1: {
                mDownloadManager.startManage();

            }
            break;
            case 2: {
                // This builds a task from the intent extras. Command 2 comes both from callers and
                // from the failover above.
                VideoTaskInfo videoDownloadTaskInfo = new VideoTaskInfo();
                videoDownloadTaskInfo.setAnimeId(intent.getStringExtra("animeId"));
                videoDownloadTaskInfo.setAnimeName(intent.getStringExtra("animeName"));
                videoDownloadTaskInfo.setAnimeImageUrl(intent.getStringExtra("animeImageUrl"));
                // Integer.parseInt throws on a missing or non-numeric extra. That happens before
                // addTask, so the command is dropped.
                videoDownloadTaskInfo.setEpNumber(Integer.parseInt(intent.getStringExtra("epNumber")));
                videoDownloadTaskInfo.setSourceDescription(intent.getStringExtra("sourceDescription"));
                videoDownloadTaskInfo.setVideoId(intent.getStringExtra("videoId"));
                videoDownloadTaskInfo.setQualityType(Integer.parseInt(intent.getStringExtra("quality_type")));
                videoDownloadTaskInfo.setEpId(intent.getStringExtra("epId"));
                // A missing flag counts as an anime episode. Tasks that are not anime episodes get
                // "empty" as their animeId and take their title from videoTitle.
                videoDownloadTaskInfo.setAnimeEp(intent.getBooleanExtra("epFromAnime", true));
                if (!videoDownloadTaskInfo.isAnimeEp()) {
                    videoDownloadTaskInfo.setAnimeId("empty");
                    videoDownloadTaskInfo.setVideoTitle(intent.getStringExtra("videoTitle"));
                }
                boolean isDownloadAgain = intent.getBooleanExtra("download_again", false);
                // add task
                if (isDownloadAgain) {
                    // When download_again is true, addTaskForce is used in place of addTask.
                    mDownloadManager.addTaskForce(videoDownloadTaskInfo);
                } else {
                    mDownloadManager.addTask(videoDownloadTaskInfo);
                }
                // log
                logAPI.logDownloadEvent(videoDownloadTaskInfo.getVideoId(), 1, 0, null, new SimpleApiListener<>());
                // 增加下载数，用于NPS调查
                increaseDownloadCountForNPS();
            }
            break;
            case 4: {
                // 暂停任务
                mDownloadManager.userPauseTask(intent.getStringExtra("videoId"));
            }
            break;
            case 5: {
                // 继续
                mDownloadManager.continueTask(intent.getStringExtra("videoId"));
            }
            break;
            case 6: {
                // 删除任务
                mDownloadManager.deleteTask(intent.getStringExtra("videoId"));
            }
            break;
            case 12: {
                // 暂停一个番剧的所有任务
                mDownloadManager.pauseAnime(intent.getStringExtra("animeId"));
            }
            break;
            case 13: {
                // 继续一个番剧所有任务
                mDownloadManager.continueAnime(intent.getStringExtra("animeId"));
            }
            break;
            case 14: {
                // change root path
                String rootPath = intent.getStringExtra("root_path");

                // The manager gets the string exactly as sent, which is null if the extra is
                // missing.
                mDownloadManager.changeRootPath(rootPath);
            }
            break;
            case 15: {
                // restart
                mDownloadManager.restart(intent.getStringExtra("videoId"));
            }
            break;
            case 16: {
                // A missing switch value counts as disabled.
                boolean enable = intent.getBooleanExtra("gprs_switch", false);
                // change GPRS
                mDownloadManager.GPRSDownloadEnableChanged(enable);
            }
            break;
        }
    }

    /**
     * Adds one to a download counter stored in the cache under a fixed key. For example, a stored
     * 4 is saved as 5 along with the current time.
     */
    private boolean increaseDownloadCountForNPS() {
        try {
            CachedData cachedData = CachedData.readFromDatabase("Download.NPS.shallow3.2.3");
            int count = 0;

            if (cachedData != null && cachedData.getData() != null) {
                // A cached value that is not an Integer throws ClassCastException, which the catch
                // below turns into false.
                count = (Integer) cachedData.getData();
            }

            // A negative stored count is never incremented or rewritten.
            if (count < 0) {
                return false;
            }

            count = count + 1;
            cachedData = new CachedData();
            cachedData.setData(count);
            cachedData.setUpdatedAt(System.currentTimeMillis());
            cachedData.save(DataMgr.getInstance(), "Download.NPS.shallow3.2.3");
        } catch (Exception e) {
            // ignore
            return false;
        }

        // Every path returns false, including a successful save.
        return false;
    }

}
