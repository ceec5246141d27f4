package in.renvalio.Yuki.misc;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * A time in milliseconds as "yyyy-MM-dd HH:mm:ss.SSS", the stamp of each crash log line.
     */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(millis));
    }
}
