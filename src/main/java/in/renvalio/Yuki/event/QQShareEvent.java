package in.renvalio.Yuki.event;

/**
 * Outcome of sharing to QQ or to QZone.
 */
public class QQShareEvent {

    private boolean qZone;
    private boolean success;

    /**
     * @param qZone   true for QZone, false for QQ
     * @param success true if the share went through, false if it failed
     */
    public QQShareEvent(boolean qZone, boolean success) {
        this.qZone = qZone;
        this.success = success;
    }

    public boolean isQQ() {
        return !qZone;
    }

    public boolean isQZone() {
        return qZone;
    }

    public boolean isQQSuccess() {
        return !qZone && success;
    }

    public boolean isQQFail() {
        return !qZone && !success;
    }

    public boolean isQZoneSuccess() {
        return qZone && success;
    }

    public boolean isQZoneFail() {
        return qZone && !success;
    }
}
