package in.renvalio.Yuki.event;

/**
 * Marker event asking the episode page to redraw its comment list.
 */
public class EpCommentListRefreshEvent {
}
