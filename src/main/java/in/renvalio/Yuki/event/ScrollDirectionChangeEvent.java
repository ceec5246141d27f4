package in.renvalio.Yuki.event;

/**
 * Posted when a list changes scroll direction. The poster reuses one instance, so subscribers
 * read the value at once instead of keeping the event.
 */
public class ScrollDirectionChangeEvent {

    private boolean scrollDown;

    public boolean isScrollDown() {
        return scrollDown;
    }

    public void setScrollDown(boolean scrollDown) {
        this.scrollDown = scrollDown;
    }
}
