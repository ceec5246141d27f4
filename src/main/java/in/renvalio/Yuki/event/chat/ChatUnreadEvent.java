package in.renvalio.Yuki.event.chat;

/**
 * Tells the main page whether to mark its chat tab: a new chat message came in, or none is left
 * unread.
 */
public class ChatUnreadEvent {
    private final boolean unread;

    public ChatUnreadEvent(boolean unread) {
        this.unread = unread;
    }

    public boolean isUnread() {
        return unread;
    }
}
