package in.renvalio.Yuki.event;

/**
 * Progress of the root pager's slide between the menu page and the main page. The poster reuses
 * one instance for every frame, so subscribers copy the values instead of keeping the event.
 */
public class ViewPagerTransformProgressEvent {

    private float position;
    private float progress;

    /**
     * The page offset from the pager's transformer, -1 to 0 for the page on the left.
     */
    public float getPosition() {
        return position;
    }

    public void setPosition(float position) {
        this.position = position;
    }

    /**
     * 0 at offset -0.8 up to 1 when the page is centred; negative below -0.8.
     */
    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
