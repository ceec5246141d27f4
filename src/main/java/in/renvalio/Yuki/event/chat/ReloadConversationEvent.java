package in.renvalio.Yuki.event.chat;

/**
 * Marker event asking the conversation list to reload, e.g. after a conversation was removed.
 */
public class ReloadConversationEvent {
}
