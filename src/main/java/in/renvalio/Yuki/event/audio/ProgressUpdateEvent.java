package in.renvalio.Yuki.event.audio;

/**
 * Playback position and total duration of the playing audio, both in milliseconds.
 */
public class ProgressUpdateEvent {

    private int currentPosition;
    private int duration;

    public ProgressUpdateEvent(int currentPosition, int duration) {
        this.currentPosition = currentPosition;
        this.duration = duration;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getDuration() {
        return duration;
    }
}
