/*
 * Stand-in for RongCloud IMLib (the RongCloud instant-messaging client SDK, which no registry
 * serves). A push as it reaches the app's push listener: who sent what into which conversation.
 */
package io.rong.notification;

import android.net.Uri;

import io.rong.imlib.model.Conversation;

public class PushNotificationMessage {
    private String pushId;
    private String pushTitle;
    private String pushContent;
    private String pushData;
    private String extra;
    private long receivedTime;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String targetUserName;
    private String objectName;
    private String senderId;
    private String senderName;
    private Uri senderPortraitUri;

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public void setPushData(String pushData) {
        this.pushData = pushData;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    /**
     * The group, discussion or chat room, or for other pushes the sending user.
     */
    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetUserName(String targetUserName) {
        this.targetUserName = targetUserName;
    }

    /**
     * The kind of the pushed message, for example "RC:TxtMsg".
     */
    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setSenderPortraitUri(Uri senderPortraitUri) {
        this.senderPortraitUri = senderPortraitUri;
    }
}
