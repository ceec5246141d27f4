package in.renvalio.Yuki.app.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.chat.ChatClient;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.chat.ChatGroup;
import in.renvalio.Yuki.misc.ChatGroupDao;

import io.rong.imlib.RongIMClient;

import java.util.List;

/**
 * The messages of a chat group ("chatGroupId"), opened from a group chat notification: the latest
 * 20, or all unread ones when more ("unreadCount"), oldest first, with messages that come in while
 * it is open. Opening it marks the group's messages read.
 */
public class MessageListActivity extends BaseActivity {
    private static final int LATEST_COUNT = 20;

    private String chatGroupId;
    private RongIMClient rongIMClient;
    private MessageAdapter adapter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        chatGroupId = getIntent().getStringExtra("chatGroupId");
        int unreadCount = getIntent().getIntExtra("unreadCount", 0);
        User currentUser = DataReader.getInstance().getCurrentUser();
        rongIMClient = ChatClient.getInstance(this);
        if (chatGroupId == null || currentUser == null || rongIMClient == null) {
            finish();
            return;
        }

        findViewById(R.id.naviBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ChatGroup chatGroup = new ChatGroupDao(YukiApplication.getInstance()).get(chatGroupId);
        ((TextView) findViewById(R.id.naviTextView)).setText(chatGroup != null ? chatGroup.getName() : "");

        adapter = new MessageAdapter();
        adapter.setActivity(this);
        adapter.setUserId(currentUser.get_id());
        adapter.setUserImage(currentUser.getAvatar().getUrl());
        adapter.setTargetId(chatGroupId);
        listView = (ListView) findViewById(R.id.messageList);
        listView.setAdapter(adapter);

        List<RongIMClient.Message> messages = rongIMClient.getLatestMessages(RongIMClient.ConversationType.GROUP,
                chatGroupId, Math.max(LATEST_COUNT, unreadCount));
        for (int i = messages.size() - 1; i >= 0; i--) {
            adapter.getMessageArrayList().add(messages.get(i));
        }
        adapter.notifyDataSetChanged();
        listView.setSelection(adapter.getCount() - 1);
        rongIMClient.clearMessagesUnreadStatus(RongIMClient.ConversationType.GROUP, chatGroupId);

        rongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public void onReceived(final RongIMClient.Message message, int left) {
                if (message.getConversationType() == RongIMClient.ConversationType.GROUP
                        && chatGroupId.equals(message.getTargetId())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.getMessageArrayList().add(message);
                            adapter.notifyDataSetChanged();
                            listView.setSelection(adapter.getCount() - 1);
                            rongIMClient.clearMessagesUnreadStatus(RongIMClient.ConversationType.GROUP, chatGroupId);
                        }
                    });
                } else if (ChatClient.defaultListener != null) {
                    ChatClient.defaultListener.onReceived(message, left);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rongIMClient != null) {
            rongIMClient.setOnReceiveMessageListener(ChatClient.defaultListener);
        }
    }
}
