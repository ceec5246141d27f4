package in.renvalio.Yuki.event;

/**
 * Marker event posted when the user logs out.
 */
public class UserLogoutEvent {
}
