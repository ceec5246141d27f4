package in.renvalio.Yuki.app.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.ChatGroupAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.chat.ChatGroup;
import in.renvalio.Yuki.data.chat.UserChatGroup;
import in.renvalio.Yuki.download.SettingConfig;
import in.renvalio.Yuki.event.chat.ReloadConversationEvent;
import in.renvalio.Yuki.misc.ChatAtKeeper;
import in.renvalio.Yuki.misc.ChatGroupDao;
import in.renvalio.Yuki.misc.NotificationDefaultHelper;
import in.renvalio.Yuki.misc.chat.NotificationChannelDao;
import in.renvalio.Yuki.misc.chat.PrivateChatPushDao;
import in.renvalio.Yuki.misc.chat.UserDao;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.notification.PushNotificationMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton push listener that builds its own notifications for group and private chat pushes,
 * keyed by target id, instead of the SDK's default ones.
 */
public class RongPushMessageListener implements RongIMClient.OnReceivePushMessageListener{
    private static RongPushMessageListener instance;
    private ChatGroupAPI chatGroupAPI;
    private UserChatGroupDao userChatGroupDao;
    private ChatGroupDao chatGroupDao;
    private NotificationChannelDao notificationChannelDao;
    private UserDao userDao;
    private PrivateChatPushDao privateChatPushDao;
    private User currentUser;
    /**
     * Per-target mute switch held in memory only. A target with no entry counts as enabled.
     */
    private static Map<String,Boolean> showNotification=new HashMap<String,Boolean>();
    /**
     * Time of the last posted notification. Both notification paths share it to throttle sound and
     * vibration defaults.
     */
    private static long lastVibrateTime;
    /**
     * Pushes received per target since the last clear. Shown as "[n 条]" and passed on as
     * unreadCount.
     */
    private static Map<String,Integer> messageCountMap=new HashMap<String,Integer>();
    /**
     * Built lazily once. Synchronized so concurrent first calls create a single instance.
     */
    public static synchronized RongPushMessageListener getInstance(){
        if(instance==null){
            instance=new RongPushMessageListener();
        }
        return instance;
    }
    private RongPushMessageListener(){
        chatGroupAPI= RetrofitAdapter.getInstance().create(ChatGroupAPI.class);
        currentUser= User.current();
        userChatGroupDao=new UserChatGroupDao(YukiApplication.getInstance());
        notificationChannelDao=new NotificationChannelDao(YukiApplication.getInstance());
        chatGroupDao=new ChatGroupDao(YukiApplication.getInstance());
        userDao=new UserDao(YukiApplication.getInstance());
        privateChatPushDao=new PrivateChatPushDao(YukiApplication.getInstance());
    }
    public static void enableNotification(String targetId){
        showNotification.put(targetId,true);
    }
    public static void disableNotification(String targetId){
        showNotification.put(targetId,false);
    }
    /**
     * A missing entry means enabled, so targets that were never toggled still notify.
     */
    public static boolean isNotificationEnabled(String targetId){
        Boolean enable=showNotification.get(targetId);
        if(enable==null){
            return true;
        }else{
            return enable;
        }
    }
    /**
     * 消息到达后的事件处理
     * @param message 服务器推送来的消息
     * @return  如果返回为True，表示已自行处理通知，不再使用融云SDK默认的通知服务
     */
    @Override
     public boolean onReceivePushMessage(final PushNotificationMessage message){
         // Read again on every push because the logged-in user can change while the singleton
         // lives. With no user the SDK's default handling is used.
         currentUser= User.current();
        if(message!=null&&currentUser!=null){
            // Last active time is stored in seconds (milliseconds / 1000).
            userChatGroupDao.updateLastActiveTime(message.getTargetId(), message.getSenderId(), System.currentTimeMillis() / 1000);
            // Counting, mention tracking and notification building run on the main looper, not on
            // the caller's thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The count goes up even when the target is muted or the setting is off, so a
                    // later notification's number includes those messages.
                    incrTargetMessageCount(message.getTargetId());
                    // Must run before any notification is built so the "[有人@我]" prefix reflects
                    // this message.
                    updateAtKeeper(message);
                    if (isNotificationEnabled(message.getTargetId())) {
                        if (message.getConversationType() == Conversation.ConversationType.GROUP && SettingConfig.isGroupChatNotficationEnabled(YukiApplication.getInstance())) {
                            // Both local records are needed to notify at once. Otherwise the group
                            // is fetched from the server, which also caches both.
                            final UserChatGroup localUserChatGroup = userChatGroupDao.get(message.getTargetId(), currentUser.get_id());
                            final ChatGroup localChatGroup = chatGroupDao.get(message.getTargetId());
                            if (localChatGroup != null && localUserChatGroup != null) {
                                localUserChatGroup.setChatGroup(localChatGroup);
                                showNotification(message, localChatGroup);
                            } else {
                                // The notification appears only after the response, and never if
                                // the server returns no group membership.
                                chatGroupAPI.show(message.getTargetId(), new SimpleApiListener<ChatGroup>() {
                                    @Override
                                    protected void onApiSuccess(ChatGroup chatGroup) {
                                        if (chatGroup != null && chatGroup.getUserChatGroup() != null) {
                                            showNotification(message, chatGroup);
                                            chatGroupDao.save(chatGroup);
                                            userChatGroupDao.update(chatGroup.getUserChatGroup());
                                        }
                                    }
                                });
                            }
                        }else if(message.getConversationType()== Conversation.ConversationType.PRIVATE&&SettingConfig.isPrivateChatNotficationEnabled(YukiApplication.getInstance())&&privateChatPushDao.isPushEnabled(message.getSenderId())){
                            // Both the returned sender and the listener callback can post. Both
                            // use the target id's hash as the notification id, so the later post
                            // replaces the earlier one.
                            User sender=userDao.read(message.getSenderId(),true,new SimpleApiListener<User>(){
                                @Override
                                protected void onApiSuccess(User user){
                                    if(user!=null){
                                        showNotification(message,user);
                                        userDao.saveOrUpdate(user);
                                    }
                                }
                            });
                            if(sender!=null){
                                showNotification(message,sender);
                            }
                        }



                    }

                }
            });
            // True suppresses the SDK notification even when this listener shows nothing (muted or
            // disabled).
            return true;
        }else{
            return false;
        }

     }
    private void updateAtKeeper(PushNotificationMessage message){
        // Only text messages are checked for a mention of the current user.
        if("RC:TxtMsg".equals(message.getObjectName())){
            String channelId=message.getTargetId();
            String pushContent=message.getPushContent();
            // A mention needs a trailing space. For nickname "Ann", "hi @Ann ok" matches, but
            // content ending in "@Ann" does not.
            if(pushContent!=null&&currentUser!=null&&pushContent.contains("@"+currentUser.getNickname()+" ")){
                ChatAtKeeper.put(channelId);
            }
        }
    }
    /**
     * Runs off the main thread. Removes the group conversation whose target id matches and posts a
     * reload event for each match.
     */
    protected void removeConversationAsync(final String chatGroupId){
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Conversation> conversations=RongIMClient.getInstance().getConversationList();
                for(Conversation c:conversations){
                    if(chatGroupId!=null&&chatGroupId.equals(c.getTargetId())){
                        RongIMClient.getInstance().removeConversation(Conversation.ConversationType.GROUP, chatGroupId);
                        EventBus.getDefault().post(new ReloadConversationEvent());
                    }
                }
            }
        }).start();
    }


    /**
     * Uses the same id scheme as notify (targetId.hashCode()), so only this target's notification
     * is cancelled. A null targetId throws.
     */
    public static void clear(String targetId){
        messageCountMap.remove(targetId);
        NotificationManager notificationManager = (NotificationManager) YukiApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(targetId.hashCode());
    }
    /**
     * Drops every count and cancels all of the app's notifications, not just chat ones.
     */
    public static void clear(){
        messageCountMap.clear();
        NotificationManager notificationManager = (NotificationManager) YukiApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
    private void incrTargetMessageCount(String targetId){
        Integer count=messageCountMap.get(targetId);
        if(count==null){
            messageCountMap.put(targetId, 1);
        }else{
            messageCountMap.put(targetId,count+1);
        }
    }
    /**
     * Nothing is shown unless the user's membership has push enabled.
     */
    private void showNotification(PushNotificationMessage message,ChatGroup chatGroup){
        if (chatGroup.getUserChatGroup() != null&&chatGroup.getUserChatGroup().isEnablePushMessage()) {
            User sender=userDao.read(message.getSenderId(),true,new SimpleApiListener<User>(){
                @Override
                protected void onApiSuccess(User user){
                    userDao.saveOrUpdate(user);
                    showNotification(user,message,chatGroup);

                }
            });
            if(sender!=null){
                showNotification(sender,message,chatGroup);
            }
        }

    }
    private void showNotification(User sender,PushNotificationMessage message,ChatGroup chatGroup){
        String atTip;
        if(ChatAtKeeper.isAtted(message.getTargetId())){
            atTip="[有人@我] ";
        }else{
            atTip="";
        }
        String nickName;
        if(sender==null){
            nickName="";
        }else{
            nickName=sender.getNickname()+": ";
        }
        // Message types other than text and image get empty text, so only the count and sender
        // show.
        String text="";
        if("RC:TxtMsg".equals(message.getObjectName())){
            text=message.getPushContent();
        }else if("RC:ImgMsg".equals(message.getObjectName())){
            text="[图片]";
        }
        // Falls back to 0 when the target has no count, for example after clear().
        Integer messageCount=messageCountMap.get(message.getTargetId());
        if(messageCount==null){
            messageCount=0;
        }
        NotificationCompat.Builder notificationBuilder =new NotificationCompat.Builder(YukiApplication.getInstance().getApplicationContext())
                        .setSmallIcon(R.drawable.notification_icon)
                        .setContentTitle(chatGroup.getName())
                        .setContentText(atTip+"["+messageCount+" 条] "+nickName + text);

         Intent notifyIntent = new Intent(YukiApplication.getInstance(), MessageListActivity.class);
            notifyIntent.putExtra("chatGroupId", message.getTargetId());
            notifyIntent.putExtra("unreadCount",messageCount.intValue());
            // Request code is the target's hash, so each target gets its own PendingIntent.
            // FLAG_UPDATE_CURRENT refreshes extras such as unreadCount on an existing one.
            PendingIntent resultPendingIntent= PendingIntent.getActivity(YukiApplication.getInstance(), message.getTargetId().hashCode(), notifyIntent,PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(resultPendingIntent);

        // Stays in the tray after a tap. It is removed through clear().
        notificationBuilder.setAutoCancel(false);
        Notification notification = notificationBuilder.build();
        long time=System.currentTimeMillis();
        // Defaults apply only if more than 1000 ms have passed since the previous post, and the
        // timestamp moves on every post. Posts at 0, 800 and 1600 ms: only the first gets
        // defaults, because 1600 - 800 = 800.
        if(time-lastVibrateTime>1000)
        {
            NotificationDefaultHelper.set(notification);
        }
        lastVibrateTime=time;
        NotificationManager notificationManager = (NotificationManager) YukiApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // One id per target, so a new message replaces that target's previous notification instead
        // of stacking.
        notificationManager.notify(message.getTargetId().hashCode(),notification);
    }
    /**
     * Private-chat variant. The title is the sender's nickname, and a tap opens the private chat
     * with that user.
     */
    private void showNotification(PushNotificationMessage message,User user){
        String text="";
        if("RC:TxtMsg".equals(message.getObjectName())){
            text=message.getPushContent();
        }else if("RC:ImgMsg".equals(message.getObjectName())){
        text="[图片]";
        }
        Integer messageCount=messageCountMap.get(message.getTargetId());
        if(messageCount==null){
            messageCount=0;
        }
        NotificationCompat.Builder notificationBuilder=new NotificationCompat.Builder(YukiApplication.getInstance().getApplicationContext())
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(user.getNickname())
                .setContentText("["+messageCount+" 条] "+text);
            Intent notifyIntent=new Intent(YukiApplication.getInstance(),ChannelActivity.class);
        notifyIntent.putExtra("targetId", user.get_id());
        notifyIntent.putExtra("targetName", user.getNickname());
        notifyIntent.putExtra("targetImage", user.getAvatar().getUrl());
            PendingIntent resultPendingIntent=PendingIntent.getActivity(YukiApplication.getInstance(), message.getTargetId().hashCode(), notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(resultPendingIntent);
        notificationBuilder.setAutoCancel(false);
        Notification notification=notificationBuilder.build();
        long time=System.currentTimeMillis();
        if(time-lastVibrateTime>1000)
        {
            NotificationDefaultHelper.set(notification);
        }
        lastVibrateTime=time;
        NotificationManager notificationManager=(NotificationManager)YukiApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(message.getTargetId().hashCode(), notification);
    }
 }
