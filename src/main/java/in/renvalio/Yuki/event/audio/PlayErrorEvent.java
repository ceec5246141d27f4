package in.renvalio.Yuki.event.audio;

/**
 * Marker event posted when audio playback fails.
 */
public class PlayErrorEvent {
}
