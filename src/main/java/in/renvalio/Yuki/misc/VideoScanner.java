package in.renvalio.Yuki.misc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import in.renvalio.Yuki.data.ScannedVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Finds the video and music files on the SD card, on a thread of its own; the listener gets them
 * on the main thread, sorted by path.
 */
public class VideoScanner {
    private static final List<String> VIDEO_EXTENSIONS =
            Arrays.asList("mp4", "3gp", "mkv", "flv", "avi", "mov", "wmv", "rmvb", "ts");
    private static final List<String> MUSIC_EXTENSIONS =
            Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "flac", "amr");

    public interface VideoScannerListener {
        void onScanComplete(List<ScannedVideo> scannedVideos);
    }

    private final Context context;

    public VideoScanner(Context context) {
        this.context = context;
    }

    public void get(final VideoScannerListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ScannedVideo> found = new ArrayList<ScannedVideo>();
                scan(new File(StorageUtils.SDCARD_ROOT), found);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onScanComplete(found);
                    }
                });
            }
        }).start();
    }

    private void scan(File dir, List<ScannedVideo> found) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                if (!file.getName().startsWith(".")) {
                    scan(file, found);
                }
                continue;
            }
            String name = file.getName().toLowerCase(Locale.US);
            String extension = name.substring(name.lastIndexOf('.') + 1);
            boolean music = MUSIC_EXTENSIONS.contains(extension);
            if (music || VIDEO_EXTENSIONS.contains(extension)) {
                ScannedVideo video = new ScannedVideo();
                video.setPath(file.getAbsolutePath());
                video.setMusic(music);
                found.add(video);
            }
        }
    }
}
