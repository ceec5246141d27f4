package in.renvalio.Yuki.event.audio;

import in.renvalio.Yuki.data.Audio;

/**
 * Asks the running audio player to play the given audio.
 */
public class PlayCommand {

    private Audio audio;

    public PlayCommand(Audio audio) {
        this.audio = audio;
    }

    public Audio getAudio() {
        return audio;
    }
}
