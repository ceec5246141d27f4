/*
 * An Android screen that lists chat conversations: it gets the shared chat client, binds a list
 * view to a ChatAdapter and, when a client exists, gives the adapter the client's conversation
 * list before refreshing it.
 */
package in.renvalio.Yuki.chat;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseActivity;

import io.rong.imlib.RongIMClient;

public class ChatListActivity extends BaseActivity {
    private ListView listView;

    @Override
    protected  void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // May be null, so every use of the client below is guarded by a null check.
        RongIMClient rongIMClient = ChatClient.getInstance(this);

        // init views
        setContentView(R.layout.activity_chatlist);
        listView = (ListView) findViewById(R.id.list);
        ChatAdapter chatAdapter = new ChatAdapter();
        listView.setAdapter(chatAdapter);
        if (rongIMClient != null) {
            chatAdapter.setConversations(rongIMClient.getConversationList());
        }

        // Fetches the conversation list a second time, only to log it together with the current
        // user's id.
        if (rongIMClient != null && rongIMClient.getConversationList() != null) {
            Log.i("ChatList", rongIMClient.getCurrentUserInfo().getUserId() + ":" + rongIMClient.getConversationList());
        }
        chatAdapter.notifyDataSetChanged();
    }
}
