package in.renvalio.Yuki.event.audio;

import in.renvalio.Yuki.data.Audio;

/**
 * An audio that has been removed, so lists drop it.
 */
public class AudioRemovedEvent {

    private Audio audio;

    public AudioRemovedEvent(Audio audio) {
        this.audio = audio;
    }

    public Audio getAudio() {
        return audio;
    }
}
