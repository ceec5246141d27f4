package in.renvalio.Yuki.event.audio;

/**
 * Asks the audio player to seek; the target is a percentage (0 to 100) of the duration.
 */
public class SeekCommand {

    private int progress;

    public SeekCommand(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
