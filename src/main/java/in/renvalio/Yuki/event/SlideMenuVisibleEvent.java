package in.renvalio.Yuki.event;

/**
 * Marker event posted when the slide menu page of the root screen is selected.
 */
public class SlideMenuVisibleEvent {
}
