package in.renvalio.Yuki.event.audio;

/**
 * Marker command asking the audio player to stop.
 */
public class StopCommand {
}
