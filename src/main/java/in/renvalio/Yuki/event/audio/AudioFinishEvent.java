package in.renvalio.Yuki.event.audio;

/**
 * Marker event posted when audio playback reaches its end.
 */
public class AudioFinishEvent {
}
