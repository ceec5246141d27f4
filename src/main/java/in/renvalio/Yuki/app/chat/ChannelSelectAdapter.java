/*
 * Lists conversations in a picker, one newly inflated row per conversation, and labels each row
 * with the name and avatar stored in channelMap under the conversation's target id. The
 * conversation list and the map are both set from outside. getView reads channelMap without a null
 * check, so the map must be set before a non-empty list is shown. A target id that is missing from
 * the map leaves that row's name and image as the layout defines them.
 */
package in.renvalio.Yuki.app.chat;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.Channel;
import in.renvalio.Yuki.misc.AvatarLoader;

import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.List;

/**
 * Shows conversations as rows. Each row's name and avatar come from channelMap, keyed by
 * the conversation's target id.
 */
public class ChannelSelectAdapter  extends BaseAdapter{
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
        // A null list reports zero rows, so the list view draws nothing until setObjectList has
        // run.
        return objectList != null ? objectList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return objectList != null ? objectList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Both branches return position, so the id is the row index whether or not a list is set.
        return objectList != null ? position : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row with the application's inflater, so no state from an
        // earlier row carries over.
        View rowView = null;
        LayoutInflater inflater = (LayoutInflater)
                YukiApplication.getInstance()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final RongIMClient.Conversation object = objectList.get(position);

        // A null conversation entry yields a null row view.
        if (object != null) {
            rowView = inflater.inflate(R.layout.element_channel, null);
            TextView unread        = (TextView) rowView.findViewById(R.id.unread_count);
            TextView channelName  = (TextView) rowView.findViewById(R.id.channel_name);
            ImageView channelImage = (ImageView) rowView.findViewById(R.id.channel_avatar);

            RongIMClient.Conversation channel   = objectList.get(position);

            // The unread badge and its mask are hidden on every row of this picker.
            unread.setVisibility(View.GONE);
            rowView.findViewById(R.id.unread_mask).setVisibility(View.GONE);
            // A row whose target id has no map entry keeps the layout's default name and avatar.
            if (channelMap.containsKey(channel.getTargetId())) {
                channelName.setText(channelMap.get(channel.getTargetId()).getChannelName());
                AvatarLoader.getInstance().displayImage(channelMap.get(channel.getTargetId()).getChannelImage(), channelImage);
            }
        }
        return rowView;

    }
}
