/*
 * Shows one private chat conversation, loading its most recent messages from the RongIMClient
 * store on creation and older ones when the list is pulled at the top. onCreate reads the target's
 * id, image and name from the intent, finishes early if there is no current user or chat client,
 * then runs initView before initChat, because initChat fills the adapter that initView creates.
 * Incoming messages reach the client's receive listener, are posted to the activity's handler as
 * what 1, and are appended through addMessageToAdapter. onDestroy puts back
 * ChatClient.defaultListener so the client stops calling this screen's listener once it closes.
 */
package in.renvalio.Yuki.app.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.app.chat.message.YukiTextMessage;
import in.renvalio.Yuki.app.chat.message.YukiURLMessage;
import in.renvalio.Yuki.chat.ChatClient;
import in.renvalio.Yuki.chat.ChatConfigActivity;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Setting;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.widget.RefreshOnTopListview;

import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.List;

public class SystemChannelActivity extends BaseActivity {
  /**
   * what codes that chatHandler switches on.
   */
  public static final int RECEIVE_MESSAGE = 0;
  public static final int SEND_MESSAGE_SUCCESS = 1;
  public static final int SEND_MESSAGE_FAIL = 2;
  public static final int RECEIVE_MESSAGE_IMAGE = 3;
  InputMethodManager imm;
  private boolean isKeyShowing = false;

  /**
   * Id of the other party, taken from the "targetId" extra; it is the target of every client call
   * here and the filter for incoming messages.
   */
  private String targetToken;
  private String targetImage;
  private User currentUser;
  // RongIMClient
  private RongIMClient rongIMClient;
  private RongIMClient.Conversation conversation;
  private MessageAdapter adapter;
  private RefreshOnTopListview chatContainer;
  private ImageView configBtn;
  private View tmpview;
  private String targetName;
  private Handler chatHandler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message message) {
      switch (message.what) {
        case RECEIVE_MESSAGE:
          String content = (String) message.obj;
          break;
        case SEND_MESSAGE_FAIL:
          View v = chatContainer.getChildAt(chatContainer.getChildCount());
          Log.i("fuluchii", "chat error handle.");
          if (v != null) {
            v.findViewById(R.id.message_resend_btn).setVisibility(View.VISIBLE);
          }
          break;
        case RECEIVE_MESSAGE_IMAGE:
          ImageMessage imgMessage = (ImageMessage) message.obj;
          break;
      }
      // Returning true marks the message as handled, so Handler's own handleMessage is not called
      // afterwards.
      return true;
    }
  });
  private boolean isTargetNotAvailable = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

    // Chat Init
    targetToken = (String) getIntent().getExtras().get("targetId");
    targetImage = (String) getIntent().getExtras().get("targetImage");
    targetName = getIntent().getStringExtra("targetName");
    setContentView(R.layout.activity_system_channel);

    currentUser = DataReader.getInstance().getCurrentUser();
    // Returning here skips initView, which reads the user's id and avatar for the adapter.
    if (currentUser == null) {
      finish();
      return;
    }
    rongIMClient = ChatClient.getInstance(this);
    if (rongIMClient == null) {
      finish();
      return;
    }

    // initView must run first: initChat adds to the adapter and calls setLoading on the list, and
    // initView creates both.
    initView();
    initChat();
  }

  private void initView() {
    chatContainer = (RefreshOnTopListview) findViewById(R.id.chat_container);
    chatContainer.init();
    // Init navigation
    findViewById(R.id.naviBackBtn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    configBtn = (ImageView) findViewById(R.id.naviRightBtn);
    // The config button starts out hidden; when shown, its click opens ChatConfigActivity for this
    // target as a PRIVATE conversation.
    configBtn.setVisibility(View.GONE);
    configBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getApplicationContext(), ChatConfigActivity.class);
        intent.putExtra("targetId", targetToken);
        intent.putExtra("type", RongIMClient.ConversationType.PRIVATE);
        startActivity(intent);
      }
    });
    TextView titleTextview = (TextView) findViewById(R.id.naviTextView);
    titleTextview.setText(targetName);

    // Init chat container
    final View header = getLayoutInflater().inflate(R.layout.loading_progress_layout, null);
    header.setVisibility(View.GONE);

    adapter = new MessageAdapter();
    adapter.setUserId(currentUser.get_id());
    adapter.setUserImage(currentUser.getAvatar().getUrl());
    adapter.setActivity(this);
    adapter.setTargetImage(targetImage);
    chatContainer.setAdapter(adapter);
    chatContainer.setDivider(null);
    chatContainer.setOnListener(new RefreshOnTopListview.LoadDataListener() {
      @Override
      public int loaddata() {
        // Fetches up to 20 messages older than the one at the top of the adapter, puts them in
        // front and restores the scroll position; returns how many were loaded, or 0 when the
        // adapter is empty, because there is no message id to page back from.
        if (adapter.getMessageArrayList().size() > 0) {
          // Index 0 is the top of the list, because older history is always inserted at index 0.
          final int lastmessageId = adapter.getMessageArrayList().get(0).getMessageId();
          // Saves the first visible row's pixel offset so the view can be put back at the same
          // spot after rows are added above it.
          final int oldTop = chatContainer.getChildAt(0).getTop();
          List<RongIMClient.Message> list = rongIMClient.getHistoryMessages(
              RongIMClient.ConversationType.PRIVATE, targetToken, lastmessageId, 20);
          // Shifts the old first visible position by the number of rows inserted, plus one; for
          // example, first visible 0 with 20 loaded gives 21.
          final int oldIndex = chatContainer.getFirstVisiblePosition() + list.size() + 1;
          for (RongIMClient.Message message : list) {
            // Each message is inserted at index 0, so the last element of list ends up at the very
            // top.
            adapter.getMessageArrayList().add(0, message);
          }
          adapter.notifyDataSetChanged();
          // The 50 ms delay lets the list lay out the added rows before the selection is restored
          // against them.
          chatContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
              chatContainer.setSelectionFromTop(oldIndex, oldTop);
            }
          }, 50);
          return list.size();
        } else {
          return 0;
        }
      }

      @Override
      public void startLoading() {
        header.setVisibility(View.VISIBLE);
      }

      @Override
      public void finishLoading() {
        header.setVisibility(View.GONE);
      }
    });
  }

  /**
   * Runs on the thread that created the activity: what 0 only refreshes the list, and what 1
   * appends the RongIMClient.Message posted by the receive listener in initChat.
   */
  Handler handler = new Handler(new Handler.Callback() {
    @Override public boolean handleMessage(Message msg) {
      Log.i("fuluchii", "receive msgs" + msg.what);
      switch (msg.what) {
        case 0:
          adapter.notifyDataSetChanged();
          break;
        case 1:
          RongIMClient.Message m=(RongIMClient.Message)msg.obj;
          addMessageToAdapter(m);
          break;
      }

      return true;
    }
  });

  private void addMessageToAdapter(RongIMClient.Message m) {
    // Once more than 8 items are present the list stacks from the bottom, so short conversations
    // stay at the top and longer ones stay anchored to the newest message.
    if (adapter.getCount() > 8) chatContainer.setStackFromBottom(true);
    adapter.getMessageArrayList().add(m);
    adapter.notifyDataSetChanged();

    scrollBottom();
  }

  private void initChat() {
    // The listener does not touch the adapter; matching messages go through handler as what 1 and
    // are added there.
    rongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
      @Override public void onReceived(RongIMClient.Message message, int i) {

        {
          // Only private messages from this screen's target are shown; their unread status is
          // cleared at once because they are on screen.
          if (message != null && message.getTargetId().equals(targetToken) && message.getConversationType().equals(RongIMClient.ConversationType.PRIVATE)) {
            rongIMClient.clearMessagesUnreadStatus(RongIMClient.ConversationType.PRIVATE, targetToken);
            Message m= new Message();
            m.obj=message;
            m.what=1;
            handler.sendMessage(m);
          }

          // For every private message, from any sender, a Setting keyed by sender id plus
          // "private" is created with value 1 if none exists; existing settings are left
          // unchanged.
          if (message != null && message.getConversationType().equals(RongIMClient.ConversationType.PRIVATE)) {
            Setting setting=DataMgr.getInstance().getSetting(message.getSenderUserId()+"private");
            if (setting==null){
              DataMgr.getInstance().updateSetting(new Setting(message.getSenderUserId()+"private",1));
            }
          }
        }
      }
    });
    // The list stays in loading state until the delayed runnable in scrollBottom sets it back to
    // false.
    chatContainer.setLoading(true);
    conversation = rongIMClient.getConversation(RongIMClient.ConversationType.PRIVATE, targetToken);

    // Unread messages are added on top of the usual 20; for example, 5 unread requests 25 latest
    // messages.
    int unreadmsg=0;
    if (conversation!=null&&conversation.getUnreadMessageCount()>0){
      unreadmsg = conversation.getUnreadMessageCount();
    }

    List<RongIMClient.Message> messages = rongIMClient.getLatestMessages(RongIMClient.ConversationType.PRIVATE, targetToken, 20+unreadmsg);
    // Walks the results from last to first, so the last element returned is appended first;
    // content types other than the four checked below are skipped.
    for (int i = messages.size()-1; i >=0; i--) {
      RongIMClient.Message message = messages.get(i);
      if (message.getContent() instanceof TextMessage) {
        TextMessage msg = (TextMessage) message.getContent();
        if (adapter.getCount() > 8) chatContainer.setStackFromBottom(true);
        adapter.getMessageArrayList().add(message);
      } else if (message.getContent() instanceof YukiTextMessage) {
        if (adapter.getCount() > 8) chatContainer.setStackFromBottom(true);
        YukiTextMessage msg = (YukiTextMessage) message.getContent();
        adapter.getMessageArrayList().add(message);
      } else if (message.getContent() instanceof YukiURLMessage) {
        if (adapter.getCount() > 8) chatContainer.setStackFromBottom(true);
        adapter.getMessageArrayList().add(message);
      } else if (message.getContent() instanceof ImageMessage) {
        if (adapter.getCount() > 8) chatContainer.setStackFromBottom(true);
        adapter.getMessageArrayList().add(message);
      }
      Log.i("fuluchii", "adapter size:" + adapter.getMessageArrayList().size());
    }
    adapter.notifyDataSetChanged();
    scrollBottom();
    // Unread status is cleared only after the messages are in the adapter.
    rongIMClient.clearMessagesUnreadStatus(RongIMClient.ConversationType.PRIVATE, targetToken);
  }

  @Override
  protected void onDestroy() {
    if (rongIMClient != null) {
      // Without this reset the client would keep calling this destroyed activity's listener and
      // handler.
      rongIMClient.setOnReceiveMessageListener(ChatClient.defaultListener);
    }
    super.onDestroy();
  }

  private void scrollBottom() {
    // Delayed by 100 ms so the scroll happens after the list has laid out the rows just added;
    // this runnable also ends the loading state set in initChat.
    chatContainer.postDelayed(new Runnable() {
      @Override
      public void run() {
        chatContainer.smoothScrollToPosition(chatContainer.getBottom());
        chatContainer.setLoading(false);
      }
    }, 100);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

  }
}
