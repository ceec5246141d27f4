package in.renvalio.Yuki.misc;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.util.Log;

import com.qiniu.auth.JSONObjectRet;
import com.qiniu.conf.Conf;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;

import in.renvalio.Yuki.api.LogAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.data.LogTrunk;
import in.renvalio.peterson.misc.DeviceUtils;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

public class CrashRecorder implements Thread.UncaughtExceptionHandler {

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;
    @Nullable
    File file;
    private static CrashRecorder instance;

    public CrashRecorder() {

    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            handle(throwable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        defaultHandler.uncaughtException(thread, throwable);
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            System.exit(0);
        }
        System.exit(0);
    }

    private void handle(Throwable throwable) throws Exception{
        StringBuilder logStringBuffer = new StringBuilder();
        long current = System.currentTimeMillis();
        logStringBuffer.append(DateUtil.formatTime(current) + ":发生crash:" + throwable.getMessage() + "\n");
        if (throwable.getStackTrace() != null) {
            for (StackTraceElement stackTraceElement:throwable.getStackTrace()) {
                logStringBuffer.append(DateUtil.formatTime(current) + ":" + stackTraceElement.getClassName() + " line " + stackTraceElement.getLineNumber() + stackTraceElement.toString() + "\n");
            }
        }
        if (throwable.getCause() != null && throwable.getCause().getStackTrace() != null) {
            StackTraceElement elements [] = throwable.getCause().getStackTrace();
            for (StackTraceElement stackTraceElement:elements) {
                logStringBuffer.append(DateUtil.formatTime(current) + ":" +  stackTraceElement.getClassName() + " line " + stackTraceElement.getLineNumber() + stackTraceElement.toString() + "\n");
            }
        }
        FileUtils.writeStringToFile(file, logStringBuffer.toString(), true);
    }

    private void initFile() {
        String oldfile = (String) CacheUtil.readCache("crashFile", -1L);
        if (oldfile != null) {
            file = new File(oldfile);
            if (file.isFile() && file.exists()) {
                Calendar c = Calendar.getInstance();
                int day = c.get(Calendar.DAY_OF_YEAR);
                c.setTime(new Date(file.lastModified()));
                // start a new log once the old one is more than three days old
                if(System.currentTimeMillis() - file.lastModified() > 3L * 24 * 60 * 60 * 1000) {
                    try {
                        file.delete();
                        createNewFile();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            createNewFile();
        }
    }

    private void createNewFile() {
        String deviceId = DeviceUtils.getDeviceId(context);
        String filename = StorageUtils.SDCARD_ROOT + "/crashlog-" + deviceId + "-" + System.currentTimeMillis() + ".txt";
        file = new File(filename);
        CacheUtil.saveData("crashFile",filename);
    }

    public static CrashRecorder getInstance() {
        if (instance == null) {
            instance = new CrashRecorder();
        }
        return instance;
    }

    public void init(Context context) {
        try {
            if (this.context == null) {
                defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(instance);
                this.context = context;
                initFile();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public void sendLog(String key, String bucket) {
        if (file != null) {
            new GenerateFileAndUploadTask(file.getAbsolutePath(), key, bucket).execute();
        }
    }

    public void appendLog(LogTrunk logTrunk) {
        try {
            if (file != null) {
                if (!file.exists()) {
                    createNewFile();
                }
                StringBuilder logStringBuffer = new StringBuilder();
                long current = logTrunk.getRecordTime();
                logStringBuffer.append(DateUtil.formatTime(current) + ":" + logTrunk.getLog() + "\n");
                try {
                    FileUtils.writeStringToFile(file, logStringBuffer.toString(), true);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    class GenerateFileAndUploadTask extends AsyncTask<String, Void, String> {

        private String bucket = "yuki-log";
        private String path;
        private String videoId;
        private String key;
        private int errorCode;

        GenerateFileAndUploadTask(String path, String key, String bucket) {
            this.path = path;
            this.key = key;
            this.bucket = bucket;
        }

        @Override
        protected String doInBackground(String... params) {
            if (file == null || !file.exists()) {
                return null;
            }
            final PutExtra extra = new PutExtra();
            extra.checkCrc = 1;
            extra.params.put("x:from", "android");
            Conf.setBUCKET_NAME(bucket);
            final String UP_TOKEN = Conf.getToken();
            IO.putFile(UP_TOKEN, key, new File(path), extra, new JSONObjectRet() {
                @Override
                public void onSuccess(JSONObject obj) {
                    String key = obj.optString("key");
                    Log.i("fuluchii", "upload success" + key);
                    RetrofitAdapter.getInstance().create(LogAPI.class).trackLogDump(true, bucket, key, new SimpleApiListener<>());
                    FileUtils.deleteQuietly(file);
                }

                @Override
                public void onFailure(Exception ex) {
                    ex.printStackTrace();
                }
            });
            return null;
        }

        public String getVideoId() {
            return videoId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }
    }
}
