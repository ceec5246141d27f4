package in.renvalio.Yuki.event.audio;

import in.renvalio.Yuki.data.Audio;

/**
 * An audio that has just been published.
 */
public class AudioPostEvent {

    private Audio audio;

    public AudioPostEvent(Audio audio) {
        this.audio = audio;
    }

    public Audio getAudio() {
        return audio;
    }
}
