package in.renvalio.Yuki.download;

import in.renvalio.Yuki.misc.StorageUtils;

import java.util.Locale;

/**
 * Where downloads are kept and how their sizes read.
 */
public class VideoDownloadUtils {

    /**
     * The directory of the legacy downloader's tasks, ending with "/".
     */
    public static String getBasePath() {
        return StorageUtils.SDCARD_ROOT + "/Yuki/download/";
    }

    /**
     * The directory the current downloader keeps its tasks in unless another is chosen, ending
     * with "/".
     */
    public static String getVideoPath() {
        return StorageUtils.SDCARD_ROOT + "/Yuki/video/";
    }

    /**
     * 512 reads "512B", 1536 "1.5K", 3 MiB "3.0M".
     */
    public static String getReadableSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"K", "M", "G"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }
}
