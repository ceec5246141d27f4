package in.renvalio.Yuki.event;

/**
 * Marker event posted when a version newer than the running one is found.
 */
public class NewVersionFoundEvent {
}
