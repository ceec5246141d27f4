/*
 * Stand-in for RongCloud IMLib (the RongCloud instant-messaging client SDK, which no registry
 * serves). The conversations and messages of every user of this machine, which take the place of
 * both the SDK's local database and RongCloud's servers. A message sent to a user is stored in that
 * user's conversation with the sender at once; a client connected as that user in this process
 * hears of it. The store of an application is kept in a file of its files folder; without an
 * application (RongIMClient.init not called) it lives in memory only.
 */
package io.rong.imlib;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class LocalStore implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String FILE_NAME = "rong_im_store";

    private static LocalStore memoryStore;
    private static LocalStore current;
    private static Context currentContext;

    /**
     * Conversations by user id, then by type value and target id.
     */
    private final Map<String, Map<String, StoredConversation>> conversations =
            new HashMap<String, Map<String, StoredConversation>>();
    private int lastMessageId;

    private transient File file;
    /**
     * The clients connected in this process, by user id, and the one connected last.
     */
    transient Map<String, RongIMClient> clients;
    transient RongIMClient lastConnected;

    /**
     * The store of the application that LibContext names (a new application gets its own).
     */
    static synchronized LocalStore get() {
        LibContext libContext = LibContext.getInstance();
        if (libContext == null) {
            if (memoryStore == null) {
                memoryStore = new LocalStore();
                memoryStore.clients = new HashMap<String, RongIMClient>();
            }
            return memoryStore;
        }
        if (current == null || currentContext != libContext.getContext()) {
            currentContext = libContext.getContext();
            current = load(new File(currentContext.getFilesDir(), FILE_NAME));
        }
        return current;
    }

    private static LocalStore load(File file) {
        LocalStore store = null;
        if (file.isFile()) {
            try {
                ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
                try {
                    store = (LocalStore) in.readObject();
                } finally {
                    in.close();
                }
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (store == null) {
            store = new LocalStore();
        }
        store.file = file;
        store.clients = new HashMap<String, RongIMClient>();
        return store;
    }

    synchronized void save() {
        if (file == null) {
            return;
        }
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            try {
                out.writeObject(this);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    synchronized int nextMessageId() {
        return ++lastMessageId;
    }

    /**
     * The user's conversation, made when create is set and there is none.
     */
    synchronized StoredConversation conversation(String userId, int type, String targetId, boolean create) {
        Map<String, StoredConversation> ofUser = conversations.get(userId);
        if (ofUser == null) {
            if (!create) {
                return null;
            }
            ofUser = new HashMap<String, StoredConversation>();
            conversations.put(userId, ofUser);
        }
        String key = type + ":" + targetId;
        StoredConversation conversation = ofUser.get(key);
        if (conversation == null && create) {
            conversation = new StoredConversation(type, targetId);
            ofUser.put(key, conversation);
        }
        return conversation;
    }

    synchronized List<StoredConversation> conversations(String userId) {
        Map<String, StoredConversation> ofUser = conversations.get(userId);
        return ofUser == null ? new ArrayList<StoredConversation>()
                : new ArrayList<StoredConversation>(ofUser.values());
    }

    synchronized boolean removeConversation(String userId, int type, String targetId) {
        Map<String, StoredConversation> ofUser = conversations.get(userId);
        return ofUser != null && ofUser.remove(type + ":" + targetId) != null;
    }

    /**
     * The users other than the sender who have this group-like conversation.
     */
    synchronized List<String> members(int type, String targetId, String senderId) {
        List<String> members = new ArrayList<String>();
        for (Map.Entry<String, Map<String, StoredConversation>> entry : conversations.entrySet()) {
            if (!entry.getKey().equals(senderId) && entry.getValue().containsKey(type + ":" + targetId)) {
                members.add(entry.getKey());
            }
        }
        return members;
    }

    static final class StoredConversation implements Serializable {
        private static final long serialVersionUID = 1L;

        final int type;
        final String targetId;
        final List<StoredMessage> messages = new ArrayList<StoredMessage>();
        int unreadCount;

        StoredConversation(int type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }

        StoredMessage latest() {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    static final class StoredMessage implements Serializable {
        private static final long serialVersionUID = 1L;

        int messageId;
        int type;
        String targetId;
        String senderId;
        String objectName;
        byte[] data;
        long time;
        String sentStatus;
    }
}
