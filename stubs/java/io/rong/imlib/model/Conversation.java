/*
 * Stand-in for RongCloud IMLib (the RongCloud instant-messaging client SDK, which no registry
 * serves). A conversation as the newer generation of the SDK names it; the stand-in's conversations
 * (RongIMClient.Conversation) are of this type too, so a list of them reads as either generation.
 */
package io.rong.imlib.model;

public class Conversation {
    private final String targetId;

    protected Conversation(String targetId) {
        this.targetId = targetId;
    }

    /**
     * The other user of a private conversation, or the group, discussion or chat room.
     */
    public String getTargetId() {
        return targetId;
    }

    public enum ConversationType {
        PRIVATE(1), DISCUSSION(2), GROUP(3), CHATROOM(4), SYSTEM(5), PUSH_SERVICE(6);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * The type of the value; PRIVATE for a value that names no type.
         */
        public static ConversationType setValue(int value) {
            for (ConversationType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return PRIVATE;
        }
    }
}
