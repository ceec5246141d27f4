package in.renvalio.Yuki.event.audio;

/**
 * How much of the playing audio is buffered, in percent.
 */
public class BufferingUpdateEvent {

    private int percent;

    public BufferingUpdateEvent(int percent) {
        this.percent = percent;
    }

    public int getPercent() {
        return percent;
    }
}
