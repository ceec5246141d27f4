package in.renvalio.Yuki.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.rong.imlib.RongIMClient;

import java.util.List;

/**
 * Rows of ChatListActivity: each conversation's target id and type, and its unread count.
 */
public class ChatAdapter extends BaseAdapter {
    private List<RongIMClient.Conversation> conversations;

    public void setConversations(List<RongIMClient.Conversation> conversations) {
        this.conversations = conversations;
    }

    @Override
    public int getCount() {
        return conversations == null ? 0 : conversations.size();
    }

    @Override
    public Object getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false);
        RongIMClient.Conversation conversation = conversations.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(
                conversation.getConversationType().getName() + " " + conversation.getTargetId());
        ((TextView) view.findViewById(android.R.id.text2)).setText(
                String.valueOf(conversation.getUnreadMessageCount()));
        return view;
    }
}
