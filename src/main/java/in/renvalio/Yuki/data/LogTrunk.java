package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * One line of the crash log: the text and the time it was recorded, in milliseconds.
 */
public class LogTrunk implements Serializable {
    private String log;
    private long recordTime;

    public String getLog() {
        return log;
    }

    public long getRecordTime() {
        return recordTime;
    }
}
