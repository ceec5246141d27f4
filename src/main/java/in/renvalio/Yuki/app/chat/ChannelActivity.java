/*
 * Runs a private chat screen with one target user: onCreate reads the target's id, name, avatar
 * and optional share data from the launching intent, closes the screen when there is no current
 * user, chat token or chat client, then wires the views in initView and loads history in initChat.
 * Outgoing content of every kind goes through sendTextMessage, which shows a local message as
 * SENDING and lets the client's send callback change its status. Send and receive callbacks post
 * to the single Handler built in onCreate, which refreshes the list, appends a message or opens
 * the resend dialog depending on the what code. onDestroy puts the client's default receive
 * listener back.
 */
package in.renvalio.Yuki.app.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.apiv2.UserAPI;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.app.chat.message.YukiTextMessage;
import in.renvalio.Yuki.app.chat.message.YukiURLMessage;
import in.renvalio.Yuki.app.emotion.EmotionFragment;
import in.renvalio.Yuki.app.emotion.EmotionPagerFragment;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.chat.ChatClient;
import in.renvalio.Yuki.chat.ChatConfigActivity;
import in.renvalio.Yuki.constant.IntentKeyConstants;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.ChatResult;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Setting;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.widget.RefreshOnTopListview;

import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class ChannelActivity extends BaseActivity implements EmotionFragment.OnEmotionClickListener {
    /**
     * What codes for the handler. SEND_MESSAGE_SUCCESS carries a message in obj and appends it,
     * which is why incoming messages use it too; RECEIVE_MESSAGE only refreshes the list so rows
     * redraw after a status change; SEND_MESSAGE_FAIL opens the resend dialog;
     * RECEIVE_MESSAGE_IMAGE has no action in the handler.
     */
    public static final int RECEIVE_MESSAGE = 0;
    public static final int SEND_MESSAGE_SUCCESS = 1;
    public static final int SEND_MESSAGE_FAIL = 2;
    public static final int RECEIVE_MESSAGE_IMAGE = 3;
    private RefreshOnTopListview chatContainer;
    private MessageAdapter adapter;
    private EditText messageInput;
    private ImageView sendBtn, pickPicBtn, configBtn;
    /**
     * Peer id from the "targetId" extra. It is the conversation target for every client call and,
     * with "private" appended, the settings key that records an earlier chat.
     */
    private String targetToken;
    private String targetImage, targetName;
    private User currentUser;
    private RongIMClient.Conversation conversation;
    private RongIMClient rongIMClient;
    Handler handler;
    private View bottom;
    private Dialog confirmDialog;
    private ImageView ok, cancel;
    private String shareUrl;
    /**
     * Message chosen by popResendWindow. The dialog's ok button acts only when it is non-null, and
     * resend reads it.
     */
    private RongIMClient.Message resendMessage;
    /**
     * Set by the global layout listener, showKeyboard and hideKeyboard. The list's touch listener
     * hides the keyboard only while this is true, because hideKeyboard toggles rather than hides.
     */
    private boolean isKeyShowing  = false;
    private View tmpview;
    /**
     * Becomes true once a chat-permission call reports not allowed. From then on sendTextMessage
     * still shows messages locally and marks text messages as spam, but never hands them to the
     * client.
     */
    private boolean isSpam = false;
    /**
     * Read from the "isAvailable" extra with default true; while true, each send also calls
     * notifyChatRequest on the user API.
     */
    private boolean isTargetNotAvailable = true;
    private String spamMessage = "";
    InputMethodManager imm;
    private View emotionButton;
    private View emotionFragment;
    private UserAPI userAPI;

    /**
     * Reached from the handler's SEND_MESSAGE_FAIL case. The dialog is built on first use only,
     * and the message is stored so the ok button can resend it.
     */
    public void popResendWindow(RongIMClient.Message message) {
        if (confirmDialog == null) {
            initconfirmDialog();
        }
        resendMessage = message;
        confirmDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userAPI = RetrofitAdapter.getInstance().create(UserAPI.class);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The handler is created on the thread running onCreate, so callbacks from the chat client
        // are turned into work on that thread; returning true marks every message as handled.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case RECEIVE_MESSAGE_IMAGE:

                        break;
                    case RECEIVE_MESSAGE:
                        adapter.notifyDataSetChanged();
                        break;
                    case SEND_MESSAGE_SUCCESS:
                        RongIMClient.Message message = (RongIMClient.Message) msg.obj;
                        addMessageToAdapter(message);
                        break;
                    case SEND_MESSAGE_FAIL:
                        RongIMClient.Message messageFail = (RongIMClient.Message) msg.obj;
                        popResendWindow(messageFail);
                }
                return true;
            }
        });
        // targetId and targetImage come from the extras bundle, which must be present; the later
        // extras use getStringExtra and getBooleanExtra, giving null or the true default when
        // absent.
        targetToken = (String) getIntent().getExtras().get("targetId");
        targetImage = (String) getIntent().getExtras().get("targetImage");
        targetName = getIntent().getStringExtra("targetName");
        shareUrl = getIntent().getStringExtra("shareUrl");
        isTargetNotAvailable = getIntent().getBooleanExtra("isAvailable", true);
        setContentView(R.layout.activity_channel_private);
        final View root = findViewById(R.id.chat_root_activity);
        // Treats a gap of more than 100 pixels between the window's root height and this layout's
        // height as an open keyboard. Example: root 1920 and layout 1100 give 820, so isKeyShowing
        // becomes true; root 1920 and layout 1860 give 60, so it becomes false.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                int heightDiff = root.getRootView().getHeight() - root.getHeight();
                if (heightDiff > 100) {
                    //keyboard shows
                    isKeyShowing = true;
                } else {
                    //keyboard hidden
                    isKeyShowing = false;
                }
            }
        });
        // These checks run before initView and initChat, so a missing user, an empty token or a
        // null client closes the screen before any view or listener is set up; each return stops
        // the rest of onCreate after finish.
        currentUser = DataReader.getInstance().getCurrentUser();
        if (currentUser == null) {
            finish();
            return;
        }
        if (TextUtils.isEmpty(currentUser.getToken())) {
            finish();
            return;
        }
        rongIMClient = ChatClient.getInstance(this);
        if (rongIMClient == null) {
            finish();
            return;
        }
        initView();
        initChat();
    }

    private void initView() {
        emotionButton = findViewById(R.id.emotionButton);
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmotionView();
            }
        });

        emotionFragment = findViewById(R.id.emotionFragment);
        FragmentManager fm = getSupportFragmentManager();
        // Adds the emotion pager only when no fragment is attached yet, so a recreated activity
        // keeps its restored fragment instead of stacking a second one.
        if (fm.findFragmentById(R.id.emotionFragment) == null) {
            fm.beginTransaction().replace(R.id.emotionFragment, EmotionPagerFragment.newInstance(this)).commit();
        }

        sendBtn = (ImageView) findViewById(R.id.chat_send_btn);
        pickPicBtn = (ImageView) findViewById(R.id.chat_image_pick_btn);
        pickPicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAlbum();
            }
        });
        messageInput = (EditText) findViewById(R.id.chat_input);
        messageInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
        messageInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showKeyboard();
                }
            }
        });
        chatContainer = (RefreshOnTopListview) findViewById(R.id.chat_container);
        chatContainer.setActivity(this);
        chatContainer.init();
        // Returning false leaves the touch to the list, so scrolling still works while the
        // keyboard is being hidden.
        chatContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isKeyShowing)
                    hideKeyboard();
                return false;
            }
        });
        findViewById(R.id.naviBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        configBtn = (ImageView) findViewById(R.id.naviRightBtn);
        configBtn.setBackgroundResource(R.drawable.chat_config_btn);
        configBtn.setVisibility(View.VISIBLE);
        configBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opened with request code 3001; onActivityResult closes this screen when it comes
                // back with result code 3000.
                Intent intent = new Intent(getApplicationContext(), ChatConfigActivity.class);
                intent.putExtra("targetId", targetToken);
                intent.putExtra("targetName", targetName);
                intent.putExtra("type", RongIMClient.ConversationType.PRIVATE);
                startActivityForResult(intent, 3001);
            }
        });
        TextView tv = (TextView) findViewById(R.id.naviTextView);
        tv.setText(targetName);
        // Loading header kept hidden; startLoading and finishLoading in the load listener below
        // toggle its visibility.
        final View header = getLayoutInflater().inflate(R.layout.loading_progress_layout, null);
        bottom = findViewById(R.id.bottom);
        header.setVisibility(View.GONE);
        adapter = new MessageAdapter();
        // Value of the "<targetId>private" setting, 0 when never set. initChat's receive listener
        // stores 1 for each private sender, so a positive value takes the requestChatToUserId path
        // and otherwise requestNewChat is used; both successes mark spam and pass the error text
        // to the adapter when chatting is not allowed, and failures are ignored.
        int isTalked = DataMgr.getInstance().getSettingIntValueWithDefault(targetToken + "private", 0);
        Log.i("chatdev", "istalked:" + isTalked);
        if (isTalked > 0) {
            userAPI.requestChatToUserId(targetToken, new BaseApiListener<ChatResult>() {
                @Override
                protected void onApiSuccess(ChatResult chatResult) {
                    if (!chatResult.isAllowed()) {
                        isSpam = true;
                        spamMessage = chatResult.getError();
                        adapter.setSpam(true);
                        adapter.setSpamMessage(spamMessage);
                    }
                }

                @Override
                protected void onApiFailure(ApiErrorMessage message) {

                }
            });
        } else {
            userAPI.requestNewChat(targetToken, new BaseApiListener<ChatResult>() {
                @Override
                protected void onApiSuccess(ChatResult chatResult) {
                    if (!chatResult.isAllowed()) {
                        isSpam = true;
                        spamMessage = chatResult.getError();
                        adapter.setSpam(true);
                        adapter.setSpamMessage(spamMessage);
                    }
                }

                @Override
                protected void onApiFailure(ApiErrorMessage message) {

                }
            });
        }
        adapter.setUserId(currentUser.get_id());
        adapter.setTargetId(targetToken);
        adapter.setUserImage(currentUser.getAvatar().getUrl());
        adapter.setActivity(this);
        adapter.setHandler(handler);
        adapter.setRongIMClient(rongIMClient);
        adapter.setTargetImage(targetImage);
        chatContainer.setAdapter(adapter);
        chatContainer.setDivider(null);
        chatContainer.setOnListener(new RefreshOnTopListview.LoadDataListener() {
            @Override
            public int loaddata() {
                int result = 0;
                if (adapter.getMessageArrayList().size() > 0) {
                    // Index 0 is the oldest shown message, because history is prepended here and
                    // new messages are appended by addMessageToAdapter.
                    int lastmessageId = adapter.getMessageArrayList().get(0).getMessageId();
                    final int oldTop = chatContainer.getChildAt(0).getTop();
                    List<RongIMClient.Message> messages = rongIMClient.getHistoryMessages(RongIMClient.ConversationType.PRIVATE, targetToken, lastmessageId, 20);
                    // Position to return to after prepending: the old first visible row moves down
                    // by the number loaded. Example: first visible position 3 and 20 loaded give 3
                    // + 20 + 1 = 24.
                    final int oldIndex = chatContainer.getFirstVisiblePosition() + messages.size() + 1;
                    // Inserting each at index 0 reverses the returned order, so the last element
                    // of messages ends up first in the adapter.
                    for (RongIMClient.Message message : messages) {
                        adapter.getMessageArrayList().add(0, message);
                    }
                    adapter.notifyDataSetChanged();
                    // The 50 ms delay lets the list lay out the new rows before the old row is put
                    // back at its former top offset.
                    chatContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            chatContainer.setSelectionFromTop(oldIndex, oldTop);
                        }
                    }, 50);
                    result = messages.size();
                }
                return result;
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
        // A share extra makes the screen send a URL message built from the other share extras as
        // soon as it opens.
        if (shareUrl != null) {
            //is a share
            String shareContent = getIntent().getStringExtra("shareContent");
            String shareTip = getIntent().getStringExtra("shareTip");
            String shareImage = getIntent().getStringExtra("shareImage");
            String shareTitle = getIntent().getStringExtra("shareTitle");
            YukiURLMessage message = new YukiURLMessage(shareTip, shareContent, shareUrl);
            message.setImageUrl(shareImage);
            message.setTitle(shareTitle);
            message.setUserName(currentUser.getNickname());
            message.setUserImage(currentUser.getAvatar().getUrl());
            message.setUserId(currentUser.get_id());
            message.setTip(shareTip);
            message.setContent(shareContent);
            sendTextMessage(message);
        }

    }

    /**
     * Hides the keyboard first and shows the emotion panel 200 ms later, so the panel appears once
     * the keyboard has gone; onKeyboardShow hides the panel again when the keyboard returns.
     */
    private void showEmotionView() {
        imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
        messageInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                emotionFragment.setVisibility(View.VISIBLE);
            }
        }, 200);
    }

    @Override
    protected boolean monitorKeyboard() {
        return true;
    }

    @Override
    protected void onKeyboardShow() {
        emotionFragment.setVisibility(View.GONE);
    }

    private void initChat() {
        // Replaces the client's receive listener for as long as this screen lives; onDestroy
        // restores the default one.
        rongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public void onReceived(RongIMClient.Message message, int i) {
                // Only private messages from this target are shown here; their unread status is
                // cleared at once because they are on screen, and they are posted as
                // SEND_MESSAGE_SUCCESS so the handler appends them.
                if (message != null && message.getTargetId().equals(targetToken) && message.getConversationType().equals(RongIMClient.ConversationType.PRIVATE)) {
                    rongIMClient.clearMessagesUnreadStatus(RongIMClient.ConversationType.PRIVATE, targetToken);

                    Message ms = new Message();
                    ms.obj = message;
                    ms.what = SEND_MESSAGE_SUCCESS;
                    handler.sendMessage(ms);
                }
                // Any private message, from this target or another sender, stores 1 under
                // "<sender>private" if no setting exists yet, so a later chat with that sender
                // counts as an earlier one in initView.
                if (message != null && message.getConversationType().equals(RongIMClient.ConversationType.PRIVATE)) {
                    Setting setting = DataMgr.getInstance().getSetting(message.getSenderUserId() + "private");
                    if (setting == null) {
                        DataMgr.getInstance().updateSetting(new Setting(message.getSenderUserId() + "private", 1));
                    }
                }
            }
        });
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty only rejects zero-length text, so input of spaces alone is
                // still sent.
                if (TextUtils.isEmpty(messageInput.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "empty message", Toast.LENGTH_SHORT).show();
                } else {
                    sendTextMessage(new YukiTextMessage(messageInput.getText().toString(), currentUser.getAvatar().getUrl()));
                    messageInput.setText("");
                }
            }
        });
        // The loading flag is set for the whole history load below and cleared once the adapter is
        // refreshed.
        chatContainer.setLoading(true);
        conversation = rongIMClient.getConversation(RongIMClient.ConversationType.PRIVATE, targetToken);
        int unreadmsg = 0;
        if (conversation != null && conversation.getUnreadMessageCount() > 0) {
            unreadmsg = conversation.getUnreadMessageCount();
        }
        // Fetches 20 messages plus the unread count. Example: 3 unread messages give a request for
        // 23.
        List<RongIMClient.Message> messages = rongIMClient.getLatestMessages(RongIMClient.ConversationType.PRIVATE, targetToken, 20 + unreadmsg);
        // Walks the list from its last element to its first, appending each, so the last returned
        // element becomes the top row; only text, custom text, URL and image contents are shown
        // and other kinds are skipped.
        for (int i = messages.size() - 1; i >= 0; i--) {
            RongIMClient.Message message = messages.get(i);
            if (message.getContent() instanceof TextMessage) {
                TextMessage content = (TextMessage) message.getContent();
                addMessageToAdapter(message);
            } else if (message.getContent() instanceof YukiTextMessage) {
                YukiTextMessage content = (YukiTextMessage) message.getContent();
                addMessageToAdapter(message);
            } else if (message.getContent() instanceof YukiURLMessage) {
                addMessageToAdapter(message);
            } else if (message.getContent() instanceof ImageMessage) {
                addMessageToAdapter(message);
            }
        }
        adapter.notifyDataSetChanged();
        chatContainer.setLoading(false);
        // Clears unread status after the load, since every fetched message is now on screen.
        rongIMClient.clearMessagesUnreadStatus(RongIMClient.ConversationType.PRIVATE, targetToken);
    }


    /**
     * Shared by typed text, shared URLs and picked images. The message is shown locally as SENDING
     * before any network call; the client's send callback later updates that same object and posts
     * a refresh.
     */
    private void sendTextMessage(RongIMClient.MessageContent message) {
        // The notifyChatRequest call carries the typed text for a custom text message and an empty
        // string for other kinds; its result is ignored.
        if (isTargetNotAvailable) {
            if (message instanceof YukiTextMessage) {
                userAPI.notifyChatRequest(targetToken, ((YukiTextMessage) message).getContent(), new BaseApiListener<Serializable>() {
                    @Override
                    protected void onApiSuccess(Serializable users) {
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage message) {
                    }
                });
            } else {
                userAPI.notifyChatRequest(targetToken, "", new BaseApiListener<Serializable>() {
                    @Override
                    protected void onApiSuccess(Serializable users) {
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage message) {
                    }
                });
            }
        }

        final RongIMClient.Message msg = new RongIMClient.Message();
        msg.setContent(message);
        msg.setSenderUserId(currentUser.get_id());
        // Custom text messages carry the sender's name and id, and the spam flag once the target
        // has refused the chat.
        if (message instanceof YukiTextMessage) {
            if (isSpam) {
                ((YukiTextMessage) message).setSpam(true);
            }
            ((YukiTextMessage) message).setUserName(currentUser.getNickname());
            ((YukiTextMessage) message).setUserId(currentUser.get_id());
        }
        msg.setSentStatus(RongIMClient.SentStatus.SENDING);
        // For an image with a local uri, the row shows a fresh ImageMessage built from the local
        // and thumbnail uris, then the outgoing content's local uri is switched to the thumbnail
        // uri, so the content sent is the "thum" uri while the row keeps the original.
        if (message instanceof ImageMessage && ((ImageMessage) message).getLocalUri() != null) {
            ImageMessage imageMessage = ImageMessage.obtain(((ImageMessage) msg.getContent()).getLocalUri(), ((ImageMessage) msg.getContent()).getThumUri());
            msg.setContent(imageMessage);
            addMessageToAdapter(msg);
            ((ImageMessage) message).setLocalUri(((ImageMessage) msg.getContent()).getThumUri());
        } else {
            addMessageToAdapter(msg);
        }
        // With isSpam set, nothing is sent and the local message stays in SENDING.
        if (!isSpam) {
            try {
                rongIMClient.sendMessage(RongIMClient.ConversationType.PRIVATE, targetToken, message, new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onSuccess(int i) {
                        // Storing the id the callback returns lets resend delete this stored
                        // message later; the refresh is posted 50 ms later through the handler.
                        msg.setMessageId(i);
                        msg.setSentStatus(RongIMClient.SentStatus.SENT);
                        Message m = new Message();
                        m.what = RECEIVE_MESSAGE;
                        handler.sendMessageDelayed(m, 50);
                    }

                    @Override
                    public void onError(int i, ErrorCode errorCode) {
                        Log.i("chatdev", "onerror" + errorCode.getMessage() + errorCode.getValue());
                        msg.setMessageId(i);
                        msg.setSentStatus(RongIMClient.SentStatus.FAILED);
                        Message m = new Message();
                        m.what = RECEIVE_MESSAGE;
                        handler.sendMessageDelayed(m, 50);
                    }

                    @Override
                    public void onProgress(int i, int i1) {

                    }
                });
            } catch (Exception e) {
                msg.setSentStatus(RongIMClient.SentStatus.FAILED);
                adapter.notifyDataSetChanged();
                e.printStackTrace();
                userAPI.updateRongToken(new BaseApiListener<User>() {
                    @Override
                    protected void onApiSuccess(User user) {
                        saveUserData(user);
                        rongIMClient = ChatClient.getInstance(ChannelActivity.this);
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage message) {
                    }
                });
            }
        }
    }

    /**
     * Wraps the object with the current time in milliseconds and stores it in DataMgr under the
     * key "User".
     */
    private void saveUserData(Object data) {
        CachedData saveData = new CachedData();
        saveData.setData(data);
        saveData.setUpdatedAt(System.currentTimeMillis());
        Log.i("chatdev", "save data" + data);
        saveData.save(DataMgr.getInstance(), "User");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // rongIMClient may be null when onCreate finished early; otherwise the default listener
        // replaces this screen's listener, which holds the handler and adapter.
        if (rongIMClient != null) {
            rongIMClient.setOnReceiveMessageListener(ChatClient.defaultListener);
        }
    }

    private void selectAlbum() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        // Request code IMAGE_CHOOSE_REQUEST is handled as the picked image in onActivityResult.
        startActivityForResult(photoPickerIntent, IntentKeyConstants.IMAGE_CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 3001 result with code 3000 closes the screen; other results still go on to the checks
        // below.
        if (requestCode == 3001 && resultCode == 3000) {
            finish();
        }
        // RESULT_OK is taken; 300 is accepted too.
        if (resultCode == RESULT_OK || resultCode == 300) {
            switch (requestCode) {
                case IntentKeyConstants.IMAGE_CHOOSE_REQUEST:
                    try {
                        // The picked uri is turned into a file uri first; null means it could not
                        // be resolved and nothing is sent.
                        Uri uri = data.getData();
                        uri = convertInternalUri(uri);
                        if (uri == null) {
                            break;
                        }
                        // The bitmap resized to 500 by 500 only decides whether the image is sent;
                        // the message carries uris, not the bitmap.
                        Bitmap bitmap = BitmapUtils.getResizedBitmap(ChannelActivity.this.getApplicationContext(), uri, 500, 500);
                        if (bitmap != null) {
                            Uri thumUri = uri.buildUpon().appendQueryParameter("thum", "true").build();
                            ImageMessage imageMessage = ImageMessage.obtain(uri, thumUri);
                            sendTextMessage(imageMessage);
                        }
                    } catch (IOException e) {
                        Toast.makeText(getApplicationContext(), "image could not be sent", Toast.LENGTH_SHORT).show();
                    }
            }
        }
    }

    /**
     * Appends at the end, so the newest message is always the last row.
     */
    private void addMessageToAdapter(RongIMClient.Message message) {
        adapter.getMessageArrayList().add(message);
        Log.i("chatdev", "adapter:" + adapter.getMessageArrayList().size() + "," + chatContainer.getLastVisiblePosition());
        // Past 8 rows the list stacks from the bottom so the newest rows stay in view; nothing
        // sets it back to false.
        if (adapter.getCount() > 8) {
            chatContainer.setStackFromBottom(true);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Asks for the keyboard for the bottom bar and sets the flag at once, before the layout
     * listener sees any change.
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(bottom, InputMethodManager.SHOW_IMPLICIT);
        isKeyShowing = true;
    }

    /**
     * A file URI is returned unchanged. A content URI is turned into a file URI through its
     * "_data" column, or null when no path is found, and any other scheme gives null.
     */
    private Uri convertInternalUri(Uri uri) {
        String scheme = uri.getScheme();
        if (!scheme.equals("file")) {
            if (scheme.equals("content")) {

                String[] filePathColumn = {"_data"};

                Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                String picturePath = null;
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            picturePath = cursor.getString(0);  //获取照片路径
                        }
                    } finally {
                        // Closed in finally so the cursor is released even when reading the path
                        // throws.
                        cursor.close();
                    }
                }
                uri = picturePath != null ? Uri.fromFile(new File(picturePath)) : null;
            } else {
                uri = null;
            }
        }
        return uri;
    }

    /**
     * Builds the resend dialog once: centered, sized to its content, dimmed to 0.4 behind, and
     * dismissed on an outside touch. Ok resends and dismisses only when a message was chosen;
     * cancel just dismisses.
     */
    private void initconfirmDialog() {
        confirmDialog = new Dialog(this, R.style.PopupTheme);
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout menu = (RelativeLayout) inflater
                .inflate(R.layout.popup_resend, null);
        confirmDialog.setContentView(menu);

        confirmDialog.getWindow()
                .setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
        confirmDialog.getWindow().setGravity(Gravity.CENTER);
        confirmDialog.setCanceledOnTouchOutside(true);
        TextView msgTV = (TextView) menu.findViewById(R.id.message);
        msgTV.setText("确定要重新发送信息吗?");
        ok = (ImageView) menu.findViewById(R.id.ok);
        cancel = (ImageView) menu.findViewById(R.id.cancel);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (resendMessage != null) {
                    resend();
                    confirmDialog.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        WindowManager.LayoutParams params = confirmDialog.getWindow()
                .getAttributes();
        params.dimAmount = 0.4f;
        confirmDialog.getWindow().setAttributes(params);
    }

    /**
     * Marks the chosen message SENDING, refreshes the list, deletes its stored copy by id and
     * sends its content again; the same object stays in the adapter and every outcome, including a
     * thrown exception, sets its status and posts a refresh.
     */
    private void resend() {
        // Captured so the callback updates the message that was resent, even if a later
        // popResendWindow replaces resendMessage before the callback runs.
        final RongIMClient.Message pending = resendMessage;
        resendMessage.setSentStatus(RongIMClient.SentStatus.SENDING);
        Message m = new Message();
        m.what = RECEIVE_MESSAGE;
        m.obj = resendMessage;
        handler.sendMessageDelayed(m, 50);
        rongIMClient.deleteMessages(new int[]{resendMessage.getMessageId()});
        try {
            rongIMClient.sendMessage(RongIMClient.ConversationType.PRIVATE, targetToken, resendMessage.getContent(), new RongIMClient.SendMessageCallback() {
                @Override
                public void onSuccess(int i) {
                    Log.i("chatdev", "success!");
                    pending.setSentStatus(RongIMClient.SentStatus.SENT);
                    Message m = new Message();
                    m.what = RECEIVE_MESSAGE;
                    m.obj = pending;
                    handler.sendMessageDelayed(m, 50);
                }

                @Override
                public void onError(int i, ErrorCode errorCode) {
                    pending.setSentStatus(RongIMClient.SentStatus.FAILED);
                    Message m = new Message();
                    m.what = RECEIVE_MESSAGE;
                    m.obj = pending;
                    handler.sendMessageDelayed(m, 50);
                }

                @Override
                public void onProgress(int i, int i1) {

                }
            });
        } catch (Exception e) {
            resendMessage.setSentStatus(RongIMClient.SentStatus.FAILED);
            Message msg = new Message();
            msg.what = RECEIVE_MESSAGE;
            msg.obj = resendMessage;
            handler.sendMessageDelayed(msg, 50);
        }
    }

    /**
     * toggleSoftInput flips the keyboard state, so this hides it only when it is open; the list's
     * touch listener checks isKeyShowing first for that reason.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        imm.toggleSoftInput(0, 0);
        isKeyShowing = false;
    }

    /**
     * After 100 ms, starts a smooth scroll on the list and clears its loading flag.
     */
    private void scrollBottom() {
        chatContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                chatContainer.smoothScrollToPosition(chatContainer.getBottom());
                chatContainer.setLoading(false);
            }
        }, 100);
    }

    @Override
    public void onClick(String emotion) {
        messageInput.append(emotion);
    }
}
