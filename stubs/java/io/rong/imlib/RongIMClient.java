/*
 * Stand-in for RongCloud IMLib (the RongCloud instant-messaging client SDK, which no registry
 * serves). The client of one user: conversations, messages, unread counts and sending. The app
 * calls two generations of the SDK; this class answers both (its conversations are also
 * io.rong.imlib.model.Conversation, and getConversationList returns a plain List).
 *
 * Nothing goes over a network: conversations and messages are kept on this machine (LocalStore),
 * so users of this machine chat with each other. The server connection is a plain stand-in: a
 * token names its user as the user id, a dot and any text (for example "u1.7c2e"), and connecting
 * with it succeeds at once; any other token fails with TOKEN_INCORRECT. Callbacks and listeners
 * are called on the main thread, after the calling code has returned.
 */
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;

import io.rong.imlib.LocalStore.StoredConversation;
import io.rong.imlib.LocalStore.StoredMessage;
import io.rong.message.ImageMessage;
import io.rong.notification.PushNotificationMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {
    private static final String TAG = "RongIMClient";

    private static final Map<String, Class<? extends MessageContent>> MESSAGE_TYPES =
            Collections.synchronizedMap(new HashMap<String, Class<? extends MessageContent>>());
    private static OnReceivePushMessageListener onReceivePushMessageListener;

    private final String userId;
    private OnReceiveMessageListener onReceiveMessageListener;

    private RongIMClient(String userId) {
        this.userId = userId;
    }

    /**
     * Sets the library up in the application (call it from Application.onCreate).
     */
    public static void init(Context context) {
        LibContext.init(context);
    }

    /**
     * The client of the token's user, usable at once; the callback then learns the user id, or
     * TOKEN_INCORRECT, in which case the client has no user and sends nothing.
     */
    public static RongIMClient connect(String token, final ConnectCallback callback) {
        int dot = token == null ? -1 : token.indexOf('.');
        final String userId = dot > 0 ? token.substring(0, dot) : null;
        RongIMClient client = new RongIMClient(userId);
        if (userId == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(ConnectCallback.ErrorCode.TOKEN_INCORRECT);
                }
            });
        } else {
            LocalStore store = LocalStore.get();
            synchronized (store) {
                store.clients.put(userId, client);
                store.lastConnected = client;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(userId);
                }
            });
        }
        return client;
    }

    /**
     * Lets messages of the content class's kind (its MessageTag) be read; contents of a kind that
     * was never registered read as null.
     */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        MESSAGE_TYPES.put(type.getAnnotation(MessageTag.class).value(), type);
    }

    /**
     * The client connected last, or null.
     */
    public static RongIMClient getInstance() {
        return LocalStore.get().lastConnected;
    }

    /**
     * The listener that pushes are handed to; the SDK shows its own notification when there is none
     * or it returns false.
     */
    public static void setOnReceivePushMessageListener(OnReceivePushMessageListener listener) {
        onReceivePushMessageListener = listener;
    }

    public OnReceivePushMessageListener getOnReceivePushMessageListener() {
        return onReceivePushMessageListener;
    }

    public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        this.onReceiveMessageListener = listener;
    }

    public void disconnect() {
        LocalStore store = LocalStore.get();
        synchronized (store) {
            if (store.clients.get(userId) == this) {
                store.clients.remove(userId);
            }
            if (store.lastConnected == this) {
                store.lastConnected = null;
            }
        }
    }

    public UserInfo getCurrentUserInfo() {
        return new UserInfo(userId);
    }

    /**
     * The conversation, or null when there is none.
     */
    public Conversation getConversation(ConversationType type, String targetId) {
        if (userId == null) {
            return null;
        }
        LocalStore store = LocalStore.get();
        synchronized (store) {
            StoredConversation conversation = store.conversation(userId, type.getValue(), targetId, false);
            return conversation == null ? null : toConversation(conversation);
        }
    }

    /**
     * Every conversation of the user, the one with the latest message first. The elements are
     * RongIMClient.Conversation (and so io.rong.imlib.model.Conversation).
     */
    @SuppressWarnings("rawtypes")
    public List getConversationList() {
        return conversations(null);
    }

    public List<Conversation> getGroupConversationList() {
        return conversations(ConversationType.GROUP);
    }

    /**
     * Up to count messages, the newest first.
     */
    public List<Message> getLatestMessages(ConversationType type, String targetId, int count) {
        return messages(type, targetId, Integer.MAX_VALUE, count);
    }

    /**
     * Up to count messages older than the given one, the newest first.
     */
    public List<Message> getHistoryMessages(ConversationType type, String targetId, int oldestMessageId, int count) {
        return messages(type, targetId, oldestMessageId, count);
    }

    public boolean clearMessagesUnreadStatus(ConversationType type, String targetId) {
        if (userId == null) {
            return false;
        }
        LocalStore store = LocalStore.get();
        synchronized (store) {
            StoredConversation conversation = store.conversation(userId, type.getValue(), targetId, false);
            if (conversation != null) {
                conversation.unreadCount = 0;
                store.save();
            }
        }
        return true;
    }

    /**
     * Sends the content into the conversation. A private message goes to the target user's
     * conversation with the sender, a group message to every other user who has the group's
     * conversation; an image is taken to be uploaded where it lies, so its remote URI is its file.
     * The callback gets the id of the sender's copy, or NOT_CONNECTED when the client has no user.
     */
    public Message sendMessage(ConversationType type, String targetId, MessageContent content,
                               final SendMessageCallback callback) {
        if (userId == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(0, SendMessageCallback.ErrorCode.NOT_CONNECTED);
                }
            });
            Message message = new Message();
            message.setContent(content);
            message.setSentStatus(SentStatus.FAILED);
            return message;
        }
        if (content instanceof ImageMessage) {
            ImageMessage image = (ImageMessage) content;
            if (image.getRemoteUri() == null && image.getLocalUri() != null) {
                image.setRemoteUri(image.getLocalUri().buildUpon().clearQuery().build());
            }
        }
        String objectName = content.getClass().getAnnotation(MessageTag.class).value();
        byte[] data = content.encode();
        long time = System.currentTimeMillis();

        LocalStore store = LocalStore.get();
        final StoredMessage sent;
        List<StoredMessage> received = new ArrayList<StoredMessage>();
        Map<StoredMessage, RongIMClient> receivers = new HashMap<StoredMessage, RongIMClient>();
        synchronized (store) {
            sent = store(store, userId, type.getValue(), targetId, userId, objectName, data, time);
            List<String> recipients = new ArrayList<String>();
            String recipientTarget;
            if (type == ConversationType.PRIVATE || type == ConversationType.SYSTEM) {
                recipients.add(targetId);
                recipientTarget = userId;
            } else {
                recipients.addAll(store.members(type.getValue(), targetId, userId));
                recipientTarget = targetId;
            }
            for (String recipient : recipients) {
                StoredMessage copy = store(store, recipient, type.getValue(), recipientTarget, userId, objectName, data, time);
                store.conversation(recipient, type.getValue(), recipientTarget, true).unreadCount++;
                received.add(copy);
                RongIMClient client = store.clients.get(recipient);
                if (client != null) {
                    receivers.put(copy, client);
                }
            }
            store.save();
        }
        Log.i(TAG, userId + " sent " + objectName + " to " + type + " " + targetId);
        for (StoredMessage copy : received) {
            final RongIMClient client = receivers.get(copy);
            if (client != null) {
                final Message message = toMessage(copy);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (client.onReceiveMessageListener != null) {
                            client.onReceiveMessageListener.onReceived(message, 0);
                        }
                    }
                });
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(sent.messageId);
            }
        });
        return toMessage(sent);
    }

    /**
     * Deletes the user's messages of these ids.
     */
    public boolean deleteMessages(int[] messageIds) {
        if (userId == null) {
            return false;
        }
        LocalStore store = LocalStore.get();
        synchronized (store) {
            for (StoredConversation conversation : store.conversations(userId)) {
                for (int i = conversation.messages.size() - 1; i >= 0; i--) {
                    for (int id : messageIds) {
                        if (conversation.messages.get(i).messageId == id) {
                            conversation.messages.remove(i);
                            break;
                        }
                    }
                }
            }
            store.save();
        }
        return true;
    }

    /**
     * Removes the conversation and its messages; false only when the client has no user.
     */
    public boolean removeConversation(ConversationType type, String targetId) {
        return removeConversation(type.getValue(), targetId);
    }

    public boolean removeConversation(io.rong.imlib.model.Conversation.ConversationType type, String targetId) {
        return removeConversation(type.getValue(), targetId);
    }

    private boolean removeConversation(int type, String targetId) {
        if (userId == null) {
            return false;
        }
        LocalStore store = LocalStore.get();
        synchronized (store) {
            store.removeConversation(userId, type, targetId);
            store.save();
        }
        return true;
    }

    private static StoredMessage store(LocalStore store, String owner, int type, String targetId,
                                       String senderId, String objectName, byte[] data, long time) {
        StoredMessage message = new StoredMessage();
        message.messageId = store.nextMessageId();
        message.type = type;
        message.targetId = targetId;
        message.senderId = senderId;
        message.objectName = objectName;
        message.data = data;
        message.time = time;
        message.sentStatus = SentStatus.SENT.name();
        store.conversation(owner, type, targetId, true).messages.add(message);
        return message;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private List conversations(ConversationType only) {
        List<Conversation> result = new ArrayList<Conversation>();
        if (userId == null) {
            return result;
        }
        LocalStore store = LocalStore.get();
        synchronized (store) {
            for (StoredConversation conversation : store.conversations(userId)) {
                if (only == null || only.getValue() == conversation.type) {
                    result.add(toConversation(conversation));
                }
            }
        }
        Collections.sort(result, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getReceivedTime(), a.getReceivedTime());
            }
        });
        return result;
    }

    private List<Message> messages(ConversationType type, String targetId, int beforeId, int count) {
        List<Message> result = new ArrayList<Message>();
        if (userId == null) {
            return result;
        }
        LocalStore store = LocalStore.get();
        synchronized (store) {
            StoredConversation conversation = store.conversation(userId, type.getValue(), targetId, false);
            if (conversation != null) {
                for (int i = conversation.messages.size() - 1; i >= 0 && result.size() < count; i--) {
                    StoredMessage message = conversation.messages.get(i);
                    if (message.messageId < beforeId) {
                        result.add(toMessage(message));
                    }
                }
            }
        }
        return result;
    }

    private static Conversation toConversation(StoredConversation stored) {
        StoredMessage latest = stored.latest();
        return new Conversation(stored.targetId, ConversationType.of(stored.type), stored.unreadCount,
                latest == null ? null : toMessage(latest).getContent(), latest == null ? 0 : latest.time);
    }

    private static Message toMessage(StoredMessage stored) {
        Message message = new Message();
        message.setMessageId(stored.messageId);
        message.conversationType = ConversationType.of(stored.type);
        message.targetId = stored.targetId;
        message.setSenderUserId(stored.senderId);
        message.setSentStatus(SentStatus.valueOf(stored.sentStatus));
        message.setContent(decode(stored, message));
        return message;
    }

    private static MessageContent decode(StoredMessage stored, Message message) {
        Class<? extends MessageContent> type = MESSAGE_TYPES.get(stored.objectName);
        if (type == null) {
            return null;
        }
        try {
            return type.getConstructor(byte[].class, Message.class).newInstance(stored.data, message);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "cannot read " + stored.objectName, e);
            return null;
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public enum ConversationType {
        PRIVATE(1, "private"), DISCUSSION(2, "discussion"), GROUP(3, "group"), CHATROOM(4, "chatroom"),
        SYSTEM(5, "system");

        private final int value;
        private final String name;

        ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        static ConversationType of(int value) {
            for (ConversationType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return PRIVATE;
        }
    }

    public enum SentStatus {
        SENDING, SENT, FAILED
    }

    public static class UserInfo {
        private final String userId;

        UserInfo(String userId) {
            this.userId = userId;
        }

        public String getUserId() {
            return userId;
        }
    }

    /**
     * A conversation as the older generation of the SDK names it.
     */
    public static class Conversation extends io.rong.imlib.model.Conversation {
        private final RongIMClient.ConversationType conversationType;
        private final int unreadMessageCount;
        private final MessageContent latestMessage;
        private final long receivedTime;

        Conversation(String targetId, RongIMClient.ConversationType conversationType, int unreadMessageCount,
                     MessageContent latestMessage, long receivedTime) {
            super(targetId);
            this.conversationType = conversationType;
            this.unreadMessageCount = unreadMessageCount;
            this.latestMessage = latestMessage;
            this.receivedTime = receivedTime;
        }

        public RongIMClient.ConversationType getConversationType() {
            return conversationType;
        }

        public int getUnreadMessageCount() {
            return unreadMessageCount;
        }

        /**
         * The content of the latest message, or null.
         */
        public MessageContent getLatestMessage() {
            return latestMessage;
        }

        /**
         * When the latest message came, in milliseconds.
         */
        public long getReceivedTime() {
            return receivedTime;
        }
    }

    public static class Message {
        private int messageId;
        private ConversationType conversationType;
        private String targetId;
        private String senderUserId;
        private MessageContent content;
        private SentStatus sentStatus;

        public int getMessageId() {
            return messageId;
        }

        public void setMessageId(int messageId) {
            this.messageId = messageId;
        }

        public ConversationType getConversationType() {
            return conversationType;
        }

        /**
         * The conversation's target: for a private message the other user.
         */
        public String getTargetId() {
            return targetId;
        }

        public String getSenderUserId() {
            return senderUserId;
        }

        public void setSenderUserId(String senderUserId) {
            this.senderUserId = senderUserId;
        }

        public MessageContent getContent() {
            return content;
        }

        public void setContent(MessageContent content) {
            this.content = content;
        }

        public SentStatus getSentStatus() {
            return sentStatus;
        }

        public void setSentStatus(SentStatus sentStatus) {
            this.sentStatus = sentStatus;
        }
    }

    /**
     * The content of a message. A subclass carries a MessageTag and a (byte[], Message)
     * constructor that reads what encode wrote.
     */
    public abstract static class MessageContent implements Parcelable {
        public MessageContent() {
        }

        public abstract byte[] encode();
    }

    public interface ConnectCallback {
        void onSuccess(String userId);

        void onError(ErrorCode errorCode);

        enum ErrorCode {
            TOKEN_INCORRECT(1, "token incorrect");

            private final int value;
            private final String message;

            ErrorCode(int value, String message) {
                this.value = value;
                this.message = message;
            }

            public int getValue() {
                return value;
            }

            public String getMessage() {
                return message;
            }
        }
    }

    public interface SendMessageCallback {
        void onSuccess(int messageId);

        void onError(int messageId, ErrorCode errorCode);

        void onProgress(int messageId, int percent);

        enum ErrorCode {
            NOT_CONNECTED(1, "not connected");

            private final int value;
            private final String message;

            ErrorCode(int value, String message) {
                this.value = value;
                this.message = message;
            }

            public int getValue() {
                return value;
            }

            public String getMessage() {
                return message;
            }
        }
    }

    public interface OnReceiveMessageListener {
        /**
         * @param left how many more messages are on their way
         */
        void onReceived(Message message, int left);
    }

    public interface OnReceivePushMessageListener {
        /**
         * @return true when the listener showed the push itself
         */
        boolean onReceivePushMessage(PushNotificationMessage message);
    }
}
