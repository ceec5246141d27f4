/*
 * Lets the user pick a conversation to share content into. It reads tip, url, content, image and
 * title from the launching intent. It then lists the chat client's conversations whose latest
 * message is a non-system text or URL message and requests those users' profiles in one
 * comma-separated call. The adapter gets names and avatars only when that call succeeds. A tap
 * opens ChannelActivity for the chosen target id and passes the share fields under share-prefixed
 * extra keys.
 */
package in.renvalio.Yuki.app.chat;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.apiv2.UserAPI;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.app.chat.message.YukiTextMessage;
import in.renvalio.Yuki.app.chat.message.YukiURLMessage;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.chat.ChatClient;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Channel;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.User;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;

public class SelectChannelActivity extends BaseActivity {
    RongIMClient rongIMClient;

    private ListView channelList;
    private UserAPI userAPI;
    private ChannelSelectAdapter channelListAdapter;
    private String tip, url, content, image, title;

    private Animation anime;
    private ImageView loadingImage;
    private View loadingChatView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_channel);

        rongIMClient = ChatClient.getInstance(this);
        userAPI = RetrofitAdapter.getInstance().create(UserAPI.class);
        // finish() does not stop onCreate, so setup continues with a null client; readList checks
        // rongIMClient again and then loads nothing.
        if (rongIMClient == null) {
            finish();
        }
        final User current = DataReader.getInstance().getCurrentUser();
        // A missing current user likewise lets setup run on; readList rechecks the user and loads
        // nothing.
        if (current == null) {
            finish();
        }
        anime = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_to_right);
        // The infinite repeat keeps the loading slide running until anime.cancel() in the success
        // callback; if the profile call fails, it keeps running.
        anime.setRepeatCount(Animation.INFINITE);

        tip = getIntent().getStringExtra("tip");
        url = getIntent().getStringExtra("url");
        content = getIntent().getStringExtra("content");
        image = getIntent().getStringExtra("image");
        title = getIntent().getStringExtra("title");
        Log.i("YukiChat", content + "," + url + "," + content);
        ((TextView) findViewById(R.id.naviTextView)).setText("");
        findViewById(R.id.naviBackBtn).setVisibility(View.VISIBLE);
        findViewById(R.id.naviBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadingChatView = findViewById(R.id.loadingView);
        loadingChatView.setVisibility(View.VISIBLE);
        loadingImage = (ImageView) loadingChatView.findViewById(R.id.loading_chat);
        if (anime != null) {
            loadingImage.startAnimation(anime);
        }
        if (current == null) {
            finish();
        }

        channelList = (ListView) findViewById(R.id.channelList);
        channelListAdapter = new ChannelSelectAdapter();
        channelListAdapter.setActivity(this);
        channelList.setAdapter(channelListAdapter);


        readList();

        channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter's list is set only on API success and getCount is zero before that,
                // so a row index here always refers to a filled list.
                final RongIMClient.Conversation conversation = channelListAdapter.getObjectList().get(i);
                Intent intent = new Intent(getApplicationContext(), ChannelActivity.class);
                String targetId = conversation.getTargetId();
                Log.i("YukiChat", "select chat " + targetId);
                intent.putExtra("targetId", targetId);
                // Name and image extras are added only if the profile lookup returned that user;
                // otherwise ChannelActivity gets just the target id and the share fields.
                Channel channel = channelListAdapter.getChannelMap().get(targetId);
                if (channel != null) {
                    intent.putExtra("targetName", channel.getChannelName());
                    intent.putExtra("targetImage", channel.getChannelImage());
                }
                intent.putExtra("shareContent", content);
                intent.putExtra("shareTip", tip);
                intent.putExtra("shareTitle", title);
                intent.putExtra("shareImage", image);
                intent.putExtra("shareUrl", url);
                startActivity(intent);
            }
        });
    }

    private void readList() {
        final User current = DataReader.getInstance().getCurrentUser();
        if (current != null && rongIMClient != null) {
            List<RongIMClient.Conversation> conversations = rongIMClient.getConversationList();
            final List<RongIMClient.Conversation> privateConversations = new ArrayList<RongIMClient.Conversation>();
            int i;
            // A conversation is kept only if its latest message is a YukiTextMessage or a
            // YukiURLMessage that is not flagged as system; null latest messages and other types
            // are dropped.
            for (i = 0; i < conversations.size(); i++) {
                if (conversations.get(i).getLatestMessage() != null) {
                    if (conversations.get(i).getLatestMessage() instanceof YukiTextMessage) {
                        if (!((YukiTextMessage) conversations.get(i).getLatestMessage()).isSystemMessage()) {
                            privateConversations.add(conversations.get(i));
                        }
                    } else if (conversations.get(i).getLatestMessage() instanceof YukiURLMessage) {
                        if (!((YukiURLMessage) conversations.get(i).getLatestMessage()).isSystemMessage()) {
                            privateConversations.add(conversations.get(i));
                        }
                    }
                }
            }
            if (privateConversations != null) {
                StringBuilder sb = new StringBuilder();
                // Joins target ids with commas and no trailing comma. For ids a, b and c, the loop
                // appends "a," and "b," and the step after it adds "c". An empty list sends an
                // empty string.
                for (i = 0; i < privateConversations.size() - 1; i++) {
                    sb.append(privateConversations.get(i).getTargetId() + ",");
                }
                if (privateConversations.size() >= 1) {
                    sb.append(privateConversations.get(privateConversations.size() - 1).getTargetId());
                }
                // Keyed by each returned user's id, which the adapter matches against conversation
                // target ids.
                final HashMap<String, Channel> channelHashMap = new HashMap<String, Channel>();
                try {
                    // Results arrive through the callback, so the catch covers only a
                    // RetrofitError thrown by the call itself, and it leaves the list empty.
                    userAPI.findUsersByUserIds(sb.toString(), new BaseApiListener<User[]>() {
                        @Override
                        protected void onApiSuccess(User[] users) {
                            for (User user : users) {
                                Channel channel = new Channel();
                                channel.setChannelImage(user.getAvatar().getUrl());
                                channel.setChannelName(user.getNickname());
                                channelHashMap.put(user.get_id(), channel);
                            }
                            // Map and list are set together before notifyDataSetChanged, so
                            // getView never sees conversations without their map.
                            channelListAdapter.setChannelMap(channelHashMap);
                            channelListAdapter.setObjectList(privateConversations);

                            channelListAdapter.notifyDataSetChanged();
                            anime.cancel();
                            loadingChatView.setVisibility(View.GONE);
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage errorMessage) {

                        }
                    });
                } catch (RetrofitError retrofitError) {

                }
            }
        }
    }
}
