package in.renvalio.Yuki.event;

/**
 * Outcome of sharing to a WeChat friend or to WeChat Moments.
 */
public class WechatShareEvent {

    private boolean moment;
    private boolean success;

    /**
     * @param moment  true for Moments, false for a friend chat
     * @param success true if the share went through, false if it failed
     */
    public WechatShareEvent(boolean moment, boolean success) {
        this.moment = moment;
        this.success = success;
    }

    public boolean isWechat() {
        return !moment;
    }

    public boolean isMoment() {
        return moment;
    }

    public boolean isWechatSuccess() {
        return !moment && success;
    }

    public boolean isWechatFail() {
        return !moment && !success;
    }

    public boolean isMomentSuccess() {
        return moment && success;
    }

    public boolean isMomentFail() {
        return moment && !success;
    }
}
