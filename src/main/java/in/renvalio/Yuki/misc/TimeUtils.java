package in.renvalio.Yuki.misc;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    /**
     * How long ago a time given in Unix seconds was: "刚刚", "N分钟前", "N小时前", "N天前", or the
     * date once it is a week or more ago.
     */
    public static String format(long seconds) {
        long ago = System.currentTimeMillis() / 1000 - seconds;
        if (ago < 60) {
            return "刚刚";
        } else if (ago < 3600) {
            return ago / 60 + "分钟前";
        } else if (ago < 86400) {
            return ago / 3600 + "小时前";
        } else if (ago < 7 * 86400) {
            return ago / 86400 + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
    }

    /**
     * A duration in seconds as "mm:ss".
     */
    public static String formatDuration(long seconds) {
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A time in milliseconds as "mm:ss", or "h:mm:ss" from an hour on.
     */
    public static String millisToTimeString(long millis) {
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return formatDuration(seconds);
    }
}
