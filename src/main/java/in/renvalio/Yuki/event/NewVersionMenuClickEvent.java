package in.renvalio.Yuki.event;

/**
 * Marker event for a tap on the new-version entry of the slide menu; the root screen then shows the update popup.
 */
public class NewVersionMenuClickEvent {
}
