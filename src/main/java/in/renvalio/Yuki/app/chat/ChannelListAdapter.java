package in.renvalio.Yuki.app.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.app.chat.message.YukiTextMessage;
import in.renvalio.Yuki.app.chat.message.YukiURLMessage;
import in.renvalio.Yuki.data.Channel;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.Setting;
import in.renvalio.Yuki.misc.AvatarLoader;
import in.renvalio.Yuki.misc.TimeUtils;

import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.HashMap;
import java.util.List;

/**
 * List rows for chat conversations. Each row's name and avatar come from channelMap, keyed
 * by the conversation's target id.
 */
public class ChannelListAdapter extends BaseAdapter {

    private List<RongIMClient.Conversation> objectList;
    private HashMap<String, Channel> channelMap;
    private Activity activity;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public List<RongIMClient.Conversation> getObjectList() {
        return objectList;
    }

    public void setObjectList(List<RongIMClient.Conversation> objectList) {
        this.objectList = objectList;
    }

    public HashMap<String, Channel> getChannelMap() {
        return channelMap;
    }

    public void setChannelMap(HashMap<String, Channel> channelMap) {
        this.channelMap = channelMap;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list can be attached before any data arrives.
        return objectList != null ? objectList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return objectList != null ? objectList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) YukiApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final RongIMClient.Conversation object = objectList.get(position);

        // A null entry yields no row view at all.
        if (object == null) return null;  //防止出错

            // A fresh row is inflated on every call. Branches below only change some views (hiding
            // channelLast, name gravity, layout params) and rely on starting from the layout
            // defaults.
            convertView = inflater.inflate(R.layout.element_channel, null);//获得listview显示的都是一个layout, 通过数据来改变内部的值
            final TextView unread = (TextView) convertView.findViewById(R.id.unread_count);
            final TextView channelName = (TextView) convertView.findViewById(R.id.channel_name);
            ImageView channelImage = (ImageView) convertView.findViewById(R.id.channel_avatar);


            //最后一条消息
            TextView channelLast = (TextView) convertView.findViewById(R.id.last_message);
            TextView channelLastTime = (TextView) convertView.findViewById(R.id.last_message_time);

            final RongIMClient.Conversation channel = objectList.get(position);

            // With zero unread, the count text and its mask are both hidden.
            if(channel.getUnreadMessageCount() == 0)
            {
                unread.setVisibility(View.GONE);
                convertView.findViewById(R.id.unread_mask).setVisibility(View.GONE);
            }else
            {
                unread.setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.unread_mask).setVisibility(View.VISIBLE);  //未读消息个数背景
                unread.setText(channel.getUnreadMessageCount() + "");

                // Creates a default setting of 1 for this sender only when none exists. For target
                // "abc" the key is "abcprivate"; an existing setting is left unchanged.
                Setting setting = DataMgr.getInstance().getSetting(channel.getTargetId() + "private");
                if (setting == null) DataMgr.getInstance().updateSetting(new Setting(channel.getTargetId() + "private", 1));
            }

        // channelMap must be set before rows are drawn. Targets without an entry keep the
        // layout's default name and avatar.
        if (channelMap.containsKey(channel.getTargetId()))
        {
            channelName.setText(channelMap.get(channel.getTargetId()).getChannelName());
            AvatarLoader.getInstance().displayImage(channelMap.get(channel.getTargetId()).getChannelImage(), channelImage);
        }
        // A one-element array, because the click listener below can only capture final locals yet
        // needs this flag.
        final boolean[] sys = {false};
        if (channel.getLatestMessage() != null) {
            // Other message types leave the last-message text as the layout default.
            if (channel.getLatestMessage() instanceof TextMessage)
            {
                channelLast.setText(((TextMessage)channel.getLatestMessage()).getContent());
            } else if (channel.getLatestMessage() instanceof YukiTextMessage) {
                if (((YukiTextMessage) channel.getLatestMessage()).isSystemMessage()) {
                    channelLast.setVisibility(View.GONE);
                    sys[0] = true;
                } else {
                    channelLast.setText(((YukiTextMessage) channel.getLatestMessage()).getContent());
                }
            } else if (channel.getLatestMessage() instanceof YukiURLMessage) {
                if (((YukiURLMessage) channel.getLatestMessage()).isSystemMessage()) {
                    channelLast.setVisibility(View.GONE);
                    sys[0] = true;
                    channelName.setGravity(Gravity.CENTER_VERTICAL);
                } else {
                    channelLast.setText("[链接]");
                }
            } else if (channel.getLatestMessage() instanceof ImageMessage) {
                channelLast.setText("[图片]");
            }

            // Integer division drops the remainder, e.g. 1999 becomes 1.
            channelLastTime.setText(TimeUtils.format(channel.getReceivedTime()/1000));
        }

        // System rows have no preview line. Their name is centered vertically to the right of the
        // avatar with a 30 pixel left margin, replacing the layout's own parameters.
        if (sys[0] && getActivity() != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            Log.i("fuluchii", "system top margin is:" + layoutParams.topMargin + "," + layoutParams.bottomMargin);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.channel_avatar);
            layoutParams.leftMargin = 30;
            channelName.setLayoutParams(layoutParams);
        }
            // System rows open SystemChannelActivity, others open ChannelActivity. Both pass the
            // target id as "conversation" too, and read the name from the view at click time.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sys[0])
                    {
                        Intent intent = new Intent(YukiApplication.getInstance().getApplicationContext(), SystemChannelActivity.class);
                        intent.putExtra("targetId", channel.getTargetId());
                        intent.putExtra("targetName", channelName.getText().toString());
                        intent.putExtra("conversation", channel.getTargetId());
                        intent.putExtra("targetImage", channelMap.containsKey(channel.getTargetId()) ? channelMap.get(channel.getTargetId()).getChannelImage() : null);
                        activity.startActivity(intent);
                    } else
                    {
                        Intent intent = new Intent(YukiApplication.getInstance().getApplicationContext(), ChannelActivity.class);
                        intent.putExtra("targetId", channel.getTargetId()); //额外的信息
                        intent.putExtra("targetName", channelName.getText().toString()); //额外的信息
                        intent.putExtra("targetImage", channelMap.containsKey(channel.getTargetId()) ? channelMap.get(channel.getTargetId()).getChannelImage() : null);
                        intent.putExtra("conversation", channel.getTargetId());

                        activity.startActivity(intent);
                    }
                }
            });
        return convertView;
    }
}
