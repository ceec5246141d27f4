package in.renvalio.Yuki.event;

/**
 * Marker event for a tap on the current user on the main page; the root screen then slides to its menu page.
 */
public class HomePageCurrentUserClickEvent {
}
