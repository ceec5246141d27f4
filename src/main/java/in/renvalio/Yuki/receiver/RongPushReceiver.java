package in.renvalio.Yuki.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import io.rong.imlib.LibContext;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.notification.PushNotificationManager;
import io.rong.notification.PushNotificationMessage;

/**
 * Receives the SDK's push broadcast, rebuilds a PushNotificationMessage from the extras and hands
 * it to the registered push listener.
 */
public class RongPushReceiver extends BroadcastReceiver {
    private static final String TAG = "RongPushReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent!=null&&intent.getAction()!=null) {
            Log.i("PushMsgReceiver", "onReceive.");
            if(intent.getAction().equals("io.rong.push.message")) {
                PushNotificationMessage notiMsg;
                boolean isDealt=false;
                Bundle bundle=intent.getExtras();
                // The library context must exist before the local app key can be compared.
                if(LibContext.getInstance()==null){
                    LibContext.init(context);
                }
                // Pushes whose appId is missing or differs from the local app key are only logged
                // and dropped.
                if(bundle.getString("appId")==null||LibContext.getInstance().getAppKey()==null
                        ||!bundle.getString("appId").equals(LibContext.getInstance().getAppKey())){
                    Log.i("PushMsgReceiver", "onReceive. appId from bundle =" + bundle.getString("appId") + "local appKey = " + LibContext.getInstance().getAppKey());
                }else{
                    int channelType;
                    Conversation.ConversationType conversationType;
                    try{
                        // A missing or non-numeric channelType drops the push, because parseInt
                        // throws NumberFormatException on null too.
                        channelType=Integer.parseInt(bundle.getString("channelType"));
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                        return;
                    }
                    conversationType= Conversation.ConversationType.setValue(channelType);
                    notiMsg=new PushNotificationMessage();
                    String targetId;
                    String userIdFromSp= PreferenceManager.getDefaultSharedPreferences(context).getString("userId","");
                    Log.i("PushMsgReceiver","The cached userId is :"+userIdFromSp);
                    // Except for push-service messages, the cached user id must exist and equal
                    // tId. Otherwise the push belongs to another account and is dropped.
                    if(conversationType!=Conversation.ConversationType.PUSH_SERVICE){
                        if(TextUtils.isEmpty(userIdFromSp)){
                            Log.i("PushMsgReceiver","The cached userId is null. Return directly!!");
                            return;
                        }
                    if(!userIdFromSp.equals(bundle.getString("tId"))){
                            Log.i("PushMsgReceiver","The tId didn't equal to the current user id. Return directly!!");
                            return;
                        }
                    }
                    String targetName;
                    // Chatroom, discussion and group pushes target the channel. All other types
                    // target the sending user.
                    if(conversationType.equals(Conversation.ConversationType.CHATROOM)||conversationType.equals(Conversation.ConversationType.DISCUSSION)||conversationType.equals(Conversation.ConversationType.GROUP)){
                        targetId=bundle.getString("channelId");
                        targetName=bundle.getString("channelName");
                    }else{
                        targetId=bundle.getString("fromUserId");
                        targetName=bundle.getString("fromUserName");
                    }
                    if((conversationType.equals(Conversation.ConversationType.PUSH_SERVICE)&&bundle.getString("title")!=null)||(conversationType.equals(Conversation.ConversationType.SYSTEM)&&bundle.getString("id")!=null)){
                        notiMsg.setPushTitle(bundle.getString("title"));
                    }
                    // A missing or malformed receivedTime leaves the time unset but still delivers
                    // the push.
                    try{
                        Long receiverTime=Long.parseLong(bundle.getString("receivedTime"));
                        notiMsg.setReceivedTime(receiverTime);
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                    }
                    notiMsg.setTargetId(targetId);
                    if(bundle.getString("pushData")!=null){
                        notiMsg.setPushData(bundle.getString("pushData"));
                    }
                    // Push id and extra are copied only for system messages carrying an id, or for
                    // any push-service message. An empty extra becomes null.
                    if((bundle.getString("id")!=null&&conversationType.equals(Conversation.ConversationType.SYSTEM))||(conversationType.equals(Conversation.ConversationType.PUSH_SERVICE))){
                        notiMsg.setPushId(bundle.getString("id"));
                        notiMsg.setExtra(TextUtils.isEmpty(bundle.getString("extra"))? null:bundle.getString("extra"));
                    }
                    notiMsg.setPushContent(bundle.getString("content"));
                    notiMsg.setConversationType(conversationType);
                    notiMsg.setTargetUserName(targetName);
                    notiMsg.setObjectName(bundle.getString("objectName"));
                    notiMsg.setSenderId(bundle.getString("fromUserId"));
                    notiMsg.setSenderName(bundle.getString("fromUserName"));
                    notiMsg.setSenderPortraitUri(TextUtils.isEmpty(bundle.getString("portraitUri"))?null:Uri.parse(bundle.getString("portraitUri")));
                    // isDealt stays false when no listener is registered.
                    if(RongIMClient.getInstance()!=null&&RongIMClient.getInstance().getOnReceivePushMessageListener()!=null){
                        isDealt=RongIMClient.getInstance().getOnReceivePushMessageListener().onReceivePushMessage(notiMsg);
                        Log.i("PushMsgReceiver","have setPushMessageBehaviorListener. isDealt:"+isDealt);
                    }
                    if((RongIMClient.getInstance()!=null&&RongIMClient.getInstance().getOnReceivePushMessageListener()==null||!isDealt)&&PushNotificationManager.getInstance()!=null){

                    }
                }
            }
        }else{
            Log.e("PushMessageReceiver", "the action is null!!!");
        }
    }
}
