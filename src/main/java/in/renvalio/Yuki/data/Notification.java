package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A notification for the current user; url, when set, is opened on tap. insertedTime is in Unix
 * seconds.
 */
public class Notification implements Serializable {
    private String _id;
    private String content;
    private String url;
    private boolean isRead;
    private long insertedTime;

    public String get_id() {
        return _id;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public long getInsertedTime() {
        return insertedTime;
    }
}
