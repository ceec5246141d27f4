package in.renvalio.Yuki.event;

/**
 * Outcome of sharing to Weibo.
 */
public class WeiboShareEvent {

    private boolean success;

    public WeiboShareEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFail() {
        return !success;
    }
}
