/*
 * Keeps one process-wide RongIMClient connection for the signed-in user and reacts to incoming
 * private messages. getInstance connects with the cached user's token. Without a token it first
 * asks the user API for the user and, if that user still has none, for a new token; it then caches
 * the returned user and connects from the callback. All state is static: the client, a flag that
 * blocks a second token fetch while one is pending, and a receive listener built once a client
 * exists. Incoming private text and URL messages post an unread event and, unless marked system, a
 * notification that opens the chat.
 */
package in.renvalio.Yuki.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.apiv2.UserAPI;
import in.renvalio.Yuki.app.chat.ChannelActivity;
import in.renvalio.Yuki.app.chat.ChatContext;
import in.renvalio.Yuki.app.chat.message.YukiImageMessage;
import in.renvalio.Yuki.app.chat.message.YukiTextMessage;
import in.renvalio.Yuki.app.chat.message.YukiURLMessage;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Setting;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.event.chat.ChatUnreadEvent;
import in.renvalio.Yuki.misc.ProcessUtil;

import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class ChatClient {


    /**
     * Set synchronously by getmRongIMClientFromToken and cleared by disconnect and by a failed
     * connect; a non-null value means a connect was started, not that it succeeded.
     */
    private static RongIMClient mRongIMClient;
    /**
     * True from the start of a token fetch until its request chain ends in success or failure;
     * while true, doGetInstance starts no second fetch.
     */
    private static boolean mFetchingToken;
    /**
     * Created once in doGetInstance and passed to each later connect.
     */
    public static RongIMClient.OnReceiveMessageListener defaultListener;

    /**
     * Any Throwable from setup is printed and turned into null, so callers must treat null as
     * covering no client yet, the wrong process, or a failure.
     */
    public static RongIMClient getInstance(Context context) {
        RongIMClient client = null;
        try {
            client = doGetInstance(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return client;
    }

    /**
     * Connects only in the process named in.renvalio.Yuki. When the token has to be fetched first,
     * the connect happens in a callback, so this call returns null and a later call returns the
     * client.
     */
    private static RongIMClient doGetInstance(final Context context) {

        RongIMClient client = null;
        String process = ProcessUtil.getCurProcessName(context);
        if (process != null && "in.renvalio.Yuki".equals(process)) {//判断如果为主进程才建立聊天连接
            // An existing client is reused without checking the user or the token again.
            if (mRongIMClient == null) {
                User currentUser = DataReader.getInstance().getCurrentUser();
                // With no signed-in user it returns null and starts nothing.
                if (currentUser == null) return client;
                if (currentUser.getRongCloudToken() != null) {
                    // Marks the token active on the server; the result is neither awaited nor
                    // used, and the connect below goes ahead at once.
                    if (!currentUser.isRongCloudActivated()) {
                        UserAPI userAPI = RetrofitAdapter.getInstance().create(UserAPI.class);
                        userAPI.enableRongCloud(new BaseApiListener<User>() {
                            @Override
                            protected void onApiSuccess(User result) {
                            }

                            @Override
                            protected void onApiFailure(ApiErrorMessage apiErrorMessage) {

                            }
                        });
                    }
                    // Connects synchronously, so mRongIMClient is set before the listener step
                    // below in this same call.
                    getmRongIMClientFromToken(currentUser.getRongCloudToken());
                } else if (!mFetchingToken) {
                    //if user data has no rongcloud token attached, get it
                    mFetchingToken = true;
                    UserAPI userAPI = RetrofitAdapter.getInstance().create(UserAPI.class);
                    // Success with a token and failure both clear mFetchingToken here; when no
                    // token comes back, the nested token request clears it in its own callbacks.
                    userAPI.getUserInfo(currentUser.get_id(), new BaseApiListener<User>() {
                        @Override
                        protected void onApiSuccess(User user) {
                            if (user.getRongCloudToken() != null) {
                                // Caches the fetched user under the key User before connecting
                                // with its token.
                                CachedData saveData = new CachedData();
                                saveData.setData(user);
                                saveData.setUpdatedAt(System.currentTimeMillis());
                                Log.i("ChatClient","save data");
                                saveData.save(DataMgr.getInstance(), "User");
                                mFetchingToken = false;
                                getmRongIMClientFromToken(user.getRongCloudToken());
                            } else {
                                //if there is also no rongcloud token, get a rongcloud token for the user
                                UserAPI userAPI = RetrofitAdapter.getInstance().create(UserAPI.class);
                                // Asks the server to issue a token; the returned user is cached
                                // and used to connect in the same way.
                                userAPI.updateRongToken(new BaseApiListener<User>() {
                                    @Override
                                    protected void onApiSuccess(User user) {
                                        CachedData saveData = new CachedData();
                                        saveData.setData(user);
                                        saveData.setUpdatedAt(System.currentTimeMillis());
                                        Log.i("ChatClient","save data");
                                        saveData.save(DataMgr.getInstance(), "User");
                                        mFetchingToken = false;
                                        getmRongIMClientFromToken(user.getRongCloudToken());
                                    }

                                    @Override
                                    protected void onApiFailure(ApiErrorMessage apiErrorMessage) {
                                        mFetchingToken = false;
                                    }
                                });
                            }
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage apiErrorMessage) {
                            mFetchingToken = false;
                        }
                    });
                }
            }
            // The listener is built only once, and only after a client exists; every client
            // receives with it until a chat screen sets its own.
            if (mRongIMClient != null && defaultListener == null) {
                //开始接收消息
                defaultListener = new RongIMClient.OnReceiveMessageListener() {
                    @Override
                    public void onReceived(RongIMClient.Message message, int i) {
                        // Only private conversations are handled; other conversation types are
                        // ignored.
                        if (message.getConversationType().equals(RongIMClient.ConversationType.PRIVATE)) {
                            String targetId = message.getSenderUserId();
                            // Creates a per-sender setting, keyed by the sender id followed by
                            // private, with value 1 the first time a sender writes; an existing
                            // setting is left as it is.
                            Setting setting = DataMgr.getInstance().getSetting(targetId+"private");
                            if (setting == null){
                                DataMgr.getInstance().updateSetting(new Setting(targetId+"private",1));
                            }
                            if (message.getContent() instanceof YukiTextMessage || message.getContent() instanceof YukiURLMessage) {
                                // The main page's chat tab is marked for system messages too;
                                // only non-system messages raise a notification.
                                EventBus.getDefault().post(new ChatUnreadEvent(true));
                                // A URL message reaches systemNotification with neither of its
                                // branches matching, so it shows the default title, empty text,
                                // and no sender name or image in the intent.
                                if (message.getContent() instanceof YukiURLMessage && !((YukiURLMessage) message.getContent()).isSystemMessage()) {
                                    systemNotification(message);//系统通知
                                }
                                if (message.getContent() instanceof YukiTextMessage && !((YukiTextMessage) message.getContent()).isSystemMessage()) {
                                    systemNotification(message);
                                }
                            }
                        }
                    }
                };
                mRongIMClient.setOnReceiveMessageListener(defaultListener);
            }
            if (mRongIMClient != null) {
                // Each call that finds a client hands it to ChatContext again.
                ChatContext.getInstance().setRongIMClient(mRongIMClient);
            }
            client = mRongIMClient;
        }
        return client;
    }

    /**
     * Starts a connect and stores the returned client at once; success and error arrive later
     * through the callback. An exception from connect leaves mRongIMClient unchanged and is only
     * printed.
     */
    public static void getmRongIMClientFromToken(String token) {
        try {
            mRongIMClient = RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String s) {
                    Log.i("ChatClient", "chat connect successs");
                }

                @Override
                public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {
                    Log.i("ChatClient", errorCode.getMessage());
                    // A failed connect clears the client and fetches and caches a fresh token; no
                    // connect is made from here.
                    mRongIMClient = null;
                    UserAPI userAPI = RetrofitAdapter.getInstance().create(UserAPI.class);
                    userAPI.updateRongToken(new BaseApiListener<User>() {
                        @Override
                        protected void onApiSuccess(User user) {
                            CachedData saveData = new CachedData();
                            saveData.setData(user);
                            saveData.setUpdatedAt(System.currentTimeMillis());
                            // The fresh token only reaches a connect through a later getInstance
                            // call.
                            saveData.save(DataMgr.getInstance(), "User");
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage apiErrorMessage) {

                        }
                    });
                }
            });
            // On the callback path defaultListener may still be null here; doGetInstance builds
            // and sets it on a later call that finds the client.
            mRongIMClient.setOnReceiveMessageListener(defaultListener);
            // Message types are registered after every connect, including the app's three custom
            // ones.
            RongIMClient.registerMessageType(TextMessage.class);
            RongIMClient.registerMessageType(VoiceMessage.class);
            RongIMClient.registerMessageType(ImageMessage.class);
            RongIMClient.registerMessageType(YukiTextMessage.class);
            RongIMClient.registerMessageType(YukiImageMessage.class);
            RongIMClient.registerMessageType(YukiURLMessage.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void disconnect() {
        // A token fetch still under way is the leaving user's; the next getInstance may fetch again.
        mFetchingToken = false;
        if (mRongIMClient != null) {
            mRongIMClient.disconnect();
            // Clearing the client lets the next getInstance connect again, possibly as a different
            // user.
            mRongIMClient = null;
        }
    }


    /**
     * Builds and posts a notification for a message: a YukiTextMessage supplies the sender name,
     * avatar and text, and a YukiImageMessage a fixed title.
     */
    private static void systemNotification(RongIMClient.Message message) {
        String content = "";
        String title = "新的消息";
        String name = "";
        String image = "";
        if (message.getContent() instanceof YukiTextMessage) {
            title = ((YukiTextMessage) message.getContent()).getUserName() + "发来新的消息";
            name = ((YukiTextMessage) message.getContent()).getUserName();
            image = ((YukiTextMessage) message.getContent()).getAvatarImage();
            content = ((YukiTextMessage) message.getContent()).getContent();
            Log.i("ChatClient","notification chat log" + content + name  + title + image);
        } else if (message.getContent() instanceof YukiImageMessage) {
            Log.i("ChatClient","notification pic log");
            title = "新的图片消息";
            content = title;
        }
        try {
            // Build the notification that opens the chat when tapped
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(YukiApplication.getInstance().getApplicationContext())
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(title)
                    .setTicker(title)
                    .setContentText(content);
            // The extras name the sender so that ChannelActivity opens that chat; for anything
            // other than a text message, name and image are empty strings.
            Intent notifyIntent = new Intent(YukiApplication.getInstance().getApplicationContext(), ChannelActivity.class);
            notifyIntent.putExtra("targetId", message.getSenderUserId());
            notifyIntent.putExtra("targetName", name);
            notifyIntent.putExtra("targetImage", image);
            Log.i("ChatClient","notification chat log start");
            mBuilder.setAutoCancel(true);
            // A fixed request code with FLAG_UPDATE_CURRENT means one shared PendingIntent whose
            // extras are replaced by the latest message's sender.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(YukiApplication.getInstance(), 1002, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // A fixed id makes each new notification replace the previous one instead of stacking.
            int mNotificationId = 3002;
            mBuilder.setContentIntent(resultPendingIntent);
            Notification notification = mBuilder.build();
            notification.defaults = 0;
            // Turns on the default sound, vibration and lights.
            notification.defaults |= Notification.DEFAULT_ALL;
            // Gets an instance of the NotificationManager service
            NotificationManager mNotifyMgr = (NotificationManager) YukiApplication.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyMgr.notify(mNotificationId, notification);
            Log.i("ChatClient","notification chat log end");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
