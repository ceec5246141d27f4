package in.renvalio.Yuki.event;

/**
 * Posted (sticky) after an episode comment was sent. It starts valid; the subscriber clears the
 * flag once it has reloaded, so a later sticky delivery is ignored.
 */
public class EpCommentPostEvent {

    private boolean valid = true;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
