package in.renvalio.Yuki.event;

/**
 * Marker event posted after a user has logged in (also as a sticky event).
 */
public class UserLoginEvent {
}
