/*
 * Shows the signed-in user's chat conversations as a list, or a third-party login panel when no
 * current user is stored. Once a user exists, loadView installs the adapter and a receive-message
 * listener, and readList pulls conversations from the chat client, sums their unread counts, posts
 * a ChatUnreadEvent and asks the user API for the peers' profiles to fill in names and avatars.
 * Login goes through the share SDK's Weibo or QZone platform: authorize either reuses a valid
 * stored token or requests the user's info, login turns the result into a ThirdPartyAccount and
 * starts the login API call, and onApiCallFinished saves the returned user and switches to the
 * list. Resume, pull-to-refresh and every incoming message re-run readList, and onDestroyView
 * hands message delivery back to the chat client's default listener.
 */
package in.renvalio.Yuki.app.chat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.LoginByThirdPartyApi;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.apiv2.UserAPI;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.async.WeiboFolloweeTask;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.chat.ChatClient;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.Channel;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Setting;
import in.renvalio.Yuki.data.ThirdPartyAccount;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.event.chat.ChatUnreadEvent;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.NetworkMgr;

import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/**
 * Acts as its own listener for four sources: login button clicks, platform authorization results,
 * UIHandler messages that carry those results into handleMessage, and NetworkMgr completion of the
 * login call.
 */
public class ChannelListFragment extends BaseFragment implements View.OnClickListener, PlatformActionListener, Handler.Callback, NetworkMgr.OnApiCallFinishedListener {

    /**
     * what codes for UIHandler messages, switched on in handleMessage.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;
    public static final String SINA_FLAG = "sina";
    /**
     * Stays -1 until a login button is clicked, then holds 101 for Weibo or 102 for QZone, the
     * same values buildThirdPatry writes as the account type.
     */
    private int CURRENT_PLATFORM = -1;
    private ListView channelList;
    private ChannelListAdapter channelListAdapter;
    RongIMClient rongIMClient;
    private View loadingChatView;
    private Animation anime;
    private ImageView loadingImage;
    private View loginview;
    private WeiboFolloweeTask task;
    private ProgressDialog progressDialog;
    private PullToRefreshLayout pullToRefreshLayout;
    private LoginByThirdPartyApi loginApi;
    private UserAPI userAPI;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        rongIMClient = ChatClient.getInstance(getActivity());
        // Built once per fragment; readList uses it to turn conversation target ids into user
        // profiles.
        userAPI = RetrofitAdapter.getInstance().create(UserAPI.class);
        if (getActivity() != null)
        {
            // The loading image slides back and forth forever while the list loads; if there is no
            // activity yet the animation stays null and loadView skips starting it.
            anime = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.slide_left_to_right);
            anime.setRepeatMode(Animation.REVERSE);
            anime.setRepeatCount(Animation.INFINITE);
        }

    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Read before inflating because it decides whether the login panel or the chat list is
        // shown.
        User user = DataReader.getInstance().getCurrentUser();
        View view = inflater.inflate(R.layout.fragment_channel_list, null);
        loadingChatView = view.findViewById(R.id.loadingView);
        channelList = (ListView) view.findViewById(R.id.channelList);

        loginview = view.findViewById(R.id.loginView);
        loginview.findViewById(R.id.weiboBtn).setOnClickListener(this);
        loginview.findViewById(R.id.qzoneBtn).setOnClickListener(this);

        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.ptrLayout);
        setUpPullToRefreshLayout(pullToRefreshLayout);
        TextView naviTextView = ((TextView) view.findViewById(R.id.naviTextView));
        naviTextView.setText("电波");

        view.findViewById(R.id.naviBackBtn).setVisibility(View.GONE);
        // With no user only the login panel is shown and nothing is loaded; the list first appears
        // after onApiCallFinished reports a successful login.
        if (user == null)
        {
            loginview.setVisibility(View.VISIBLE);
        } else
        {
            loginview.setVisibility(View.GONE);
            if (rongIMClient != null)
                loadView();
        }
        return view;
    }

    /**
     * Prepares the list screen without reading data: shows the loading view, installs a fresh
     * adapter and hooks incoming messages to readList. Callers fill the list with readList
     * afterwards, as onApiCallFinished does.
     */
    private void loadView()
    {
        loadingChatView.setVisibility(View.VISIBLE);
        loadingImage = (ImageView) loadingChatView.findViewById(R.id.loading_chat);
        if (anime != null) loadingImage.startAnimation(anime);
        channelListAdapter = new ChannelListAdapter();
        channelListAdapter.setActivity(getActivity());

        channelList.setAdapter(channelListAdapter);
        rongIMClient = ChatClient.getInstance(getActivity());

        if (rongIMClient != null)
        {
            rongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
                @Override
                public void onReceived(RongIMClient.Message message, int i) {

                    // For a private message, a Setting keyed by the sender id plus "private" is
                    // created with value 1 only when none exists, so a value already stored for
                    // that sender is kept.
                    if (message != null && message.getConversationType().equals(RongIMClient.ConversationType.PRIVATE)) {
                        Setting setting = DataMgr.getInstance().getSetting(message.getSenderUserId() + "private");
                        if (setting == null)
                            DataMgr.getInstance().updateSetting(new Setting(message.getSenderUserId() + "private", 1));
                    }

                    // Re-reading the whole list makes the new message's unread count and
                    // conversation order show up.
                    readList();
                }
            });
            // Looks up one system conversation by a fixed id; the result only feeds a log line
            // with the group conversation count.
            RongIMClient.Conversation conv = rongIMClient.getConversation(RongIMClient.ConversationType.SYSTEM, "5353e044abacae587d8b45a1");
            if (conv != null) {
                rongIMClient.getGroupConversationList().size();
                Log.i("fuluchii", "conversation:" + conv.getConversationType().getName() + rongIMClient.getGroupConversationList().size());
            }
        }

    }


    /**
     * Rebuilds the list from the chat client's current conversations; does nothing without both a
     * current user and a chat client.
     */
    private void readList()  //读取列表内容
    {
        int unreadCount = 0;
        User user = DataReader.getInstance().getCurrentUser();
        if (user != null && rongIMClient != null) {
            List<RongIMClient.Conversation> conversations = rongIMClient.getConversationList();
            // A null or empty list shows the empty prompt and ends the refresh without posting an
            // unread event.
            if (conversations != null && conversations.size() > 0) {
                // comma-separated target ids of all conversations
                StringBuilder targets = new StringBuilder();
                // Every conversation but the last gets a trailing comma, and the last is appended
                // bare below, so ids a, b, c give "a,b,c"; unread counts from all of them are
                // added up, for example 2 + 0 + 3 = 5.
                for (int i = 0; i < conversations.size()-1; i++)
                {
                    unreadCount += conversations.get(i).getUnreadMessageCount();
                    targets.append(conversations.get(i).getTargetId() + ",");
                    Log.i("fuluchii","conversation:"+conversations.get(i).getTargetId()+conversations.get(i).getConversationType().getName());
                }
                // Always true here, since the list was checked to be non-empty.
                if (conversations.size() >= 1) {
                    targets.append(conversations.get(conversations.size() - 1).getTargetId());
                    unreadCount += conversations.get(conversations.size()-1).getUnreadMessageCount();
                }
                // The main page's chat tab is marked while the total is above zero.
                EventBus.getDefault().post(new ChatUnreadEvent(unreadCount > 0));
                // Maps each returned user id to a Channel with avatar URL and nickname; the
                // adapter receives it together with the conversation list.
                final HashMap<String, Channel> channelHashMap = new HashMap<String, Channel>();
                    try {
                        // One request with the joined id string resolves all peers at once; the
                        // result arrives in onApiSuccess or onApiFailure.
                        userAPI.findUsersByUserIds(targets.toString(), new BaseApiListener<User[]>(this)
                        {

                            @Override
                            protected void onApiSuccess(User[] result) {
                                for (User user : result) {
                                    Channel channel = new Channel();
                                    channel.setChannelImage(user.getAvatar().getUrl());
                                    channel.setChannelName(user.getNickname());
                                    channelHashMap.put(user.get_id(), channel);
                                }
                                // The map and conversations are set before notifyDataSetChanged so
                                // the redraw sees both; then the loading view is hidden and the
                                // refresh indicator stopped.
                                channelListAdapter.setChannelMap(channelHashMap);
                                channelListAdapter.setObjectList(conversations);
                                channelListAdapter.notifyDataSetChanged();
                                anime.cancel();
                                loadingChatView.setVisibility(View.GONE);
                                pullToRefreshLayout.setRefreshComplete();
                            }

                            @Override
                            protected void onApiFailure(ApiErrorMessage error) {
                                // On failure the user sees a toast and the empty prompt, and the
                                // refresh indicator is stopped.
                                Toast.makeText(getActivity().getApplicationContext(),  " 电波加载失败", Toast.LENGTH_SHORT).show();
                                showEmpty();
                                pullToRefreshLayout.setRefreshComplete();
                            }

                        });
                    } catch (RetrofitError error)
                    {
                        // A RetrofitError thrown while issuing the request also leads to the empty
                        // prompt.
                        showEmpty();
                    }

            } else
            {
                showEmpty();
                pullToRefreshLayout.setRefreshComplete();
            }
        }
    }

    /**
     * Reuses the loading view as the empty state by swapping in a prompt text.
     */
    private void showEmpty()
    {
        loadingChatView.setVisibility(View.VISIBLE);
        TextView loadingtext = (TextView)loadingChatView.findViewById(R.id.loadingtext);
        loadingtext.setText("快到小伙伴主页发起聊天吧><");
    }

    /**
     * Each resume with a user reloads the list and replaces the message listener, so messages that
     * came in while paused are counted.
     */
    public void onResume() {
        super.onResume();

        if (DataReader.getInstance().getCurrentUser() != null)
        {
            readList();
            if (rongIMClient != null) {
                rongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
                    @Override
                    public void onReceived(RongIMClient.Message message, int i) {
                        readList();
                        if (message != null && message.getConversationType().equals(RongIMClient.ConversationType.PRIVATE)) {
                            Setting setting = DataMgr.getInstance().getSetting(message.getSenderUserId() + "private");
                            if (setting == null)
                                DataMgr.getInstance().updateSetting(new Setting(message.getSenderUserId() + "private", 1));
                        }
                    }
                });
            }
        }
    }

@Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rongIMClient != null)
            rongIMClient.setOnReceiveMessageListener(ChatClient.defaultListener);
}

    /**
     * Safe to call when no dialog was ever shown or it is already closed.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The platform code is stored before authorize so later steps know which service was
        // chosen.
        switch (v.getId())
         {
            case R.id.weiboBtn:
                CURRENT_PLATFORM = 101;
                TrackUtil.trackEvent("login","weibo_bind_click");
                authorize(new SinaWeibo(getActivity()));
                break;
            case R.id.qzoneBtn:
                CURRENT_PLATFORM = 102;
                TrackUtil.trackEvent("login","qq_bind_click");
                authorize(new QZone(getActivity()));
                break;
        }
    }

    /**
     * The progress dialog opens first and is closed on cancel or error in handleMessage, in
     * onApiCallFinished, or in onStop while still logged out. A platform that is already valid
     * with a stored user id logs in at once with no extra data; otherwise single sign-on is
     * enabled and showUser(null) asks for the account's own info, answered in onComplete, onError
     * or onCancel.
     */
    private void authorize(Platform plat) {
        if (plat != null) {
            progressDialog = ProgressDialog.show(getActivity(), getString(R.string.pleaseWait), getString(R.string.puddingLogingPrompt), true);
            if (plat.isValid()) {
                String userId = plat.getDb().getUserId();
                if (userId != null) {
                    UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
                    login(plat, null);
                    return;
                }
            }
            plat.setPlatformActionListener(this);
            plat.SSOSetting(true);
            plat.showUser(null);
        }
    }


    /**
     * Only the user-info action starts login, passing the platform's user data as extra info.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> stringObjectHashMap) {
        // ACTION_USER_INFOR: user info request finished
        if (action == Platform.ACTION_USER_INFOR) {
            login(platform, stringObjectHashMap);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // Errors and cancels are posted through UIHandler so the dialog and toasts are handled in
        // handleMessage.
        UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
    }

    /**
     * Shows a toast for each known code; error and cancel also close the progress dialog.
     * Returning false lets the handler's own message handling still run afterwards.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MSG_USERID_FOUND: {
                Toast.makeText(YukiApplication.getInstance().getApplicationContext(),
                        YukiApplication.getInstance().getString(R.string.authorizeSuccessLogin), Toast.LENGTH_SHORT).show();
            }
            break;

            case MSG_AUTH_CANCEL: {
                dismissProgressDialog();
                Toast.makeText(YukiApplication.getInstance().getApplicationContext(),
                        YukiApplication.getInstance().getString(R.string.authorizeHasCanceled), Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_ERROR: {
                dismissProgressDialog();
                Toast.makeText(YukiApplication.getInstance().getApplicationContext(),
                        YukiApplication.getInstance().getString(R.string.authorizeError), Toast.LENGTH_SHORT).show();
                TrackUtil.trackEvent("login","bind_error");
            }
            break;

            case MSG_AUTH_COMPLETE: {
                Toast.makeText(YukiApplication.getInstance().getApplicationContext(),
                        YukiApplication.getInstance().getString(R.string.authorizeSuccessLogining), Toast.LENGTH_SHORT).show();
                TrackUtil.trackEvent("login","bind_login_success");
            }
            break;

            default:
                break;
        }
        return false;
    }

    /**
     * Weibo accounts (type 101) also get a WeiboFolloweeTask built from the account key. The
     * fragment registers with NetworkMgr before the call starts so the result reaches
     * onApiCallFinished.
     */
    private void login(Platform plat, HashMap<String, Object> data) {
        ThirdPartyAccount account = buildThirdPatry(plat, data);
        if (account.getType() == 101) {
            task = new WeiboFolloweeTask(getActivity(), account.getKey());
        }
        loginApi = new LoginByThirdPartyApi(account);
        NetworkMgr.getInstance().addOnApiCallFinishedListener(this);
        NetworkMgr.getInstance().startSync(loginApi);
    }

    @Override
    public void onStop() {
        // The API listener is removed only while still logged out; after a login it stays
        // registered until onDestroy.
        super.onStop();
        // The progress dialog is also only closed here in that case.
        if(DataReader.getInstance().getCurrentUser() == null) {
            NetworkMgr.getInstance().removeOnApiCallFinishedListener(this);
            dismissProgressDialog();
        }
    }

    @Override
    public void onDestroy() {
        // Removes the listener in every case, matching the registration made in login.
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(this);
        super.onDestroy();
    }

    /**
     * Key, nickname and avatar come from the platform's stored account data, and the raw user-info
     * map, when given, is kept as text in the extra info. Weibo maps to type 101 and QZone to 102;
     * any other platform leaves the type unset.
     */
    private ThirdPartyAccount buildThirdPatry(Platform plat, HashMap<String, Object> data) {
        ThirdPartyAccount account = new ThirdPartyAccount();
        account.setKey(plat.getDb().getUserId());
        account.setNickname(plat.getDb().getUserName());
        account.setAvatarUrl(plat.getDb().getUserIcon());
        if (data != null) {
            account.setExtraInfo(data.toString());
        }
        if (SinaWeibo.NAME.equals(plat.getName())) {
            account.setType(101);
        } else if (QZone.NAME.equals(plat.getName())) {
            account.setType(102);
            // For QZone, the "figureurl_2" entry of the user info replaces the stored avatar URL
            // when present.
            if (data != null && data.get("figureurl_2") != null) {
                account.setAvatarUrl(data.get("figureurl_2").toString());
            }
        }
        return account;
    }

    private void setCallBack() {
        Intent intent = new Intent();
        // Only a Weibo choice adds the SINA_FLAG extra to the intent.
        if (CURRENT_PLATFORM == 101) {
            intent.putExtra(SINA_FLAG, true);
        }
    }

    /**
     * Wraps the login result with the current time and saves it in DataMgr under "User".
     */
    private void saveUserData(Object object) {
        CachedData data = new CachedData();
        data.setData(object);
        data.setUpdatedAt(System.currentTimeMillis());
        Log.i("fuluchii", "save data" + object);
        data.save(DataMgr.getInstance(), "User");
    }

    @Override
    public void onApiCallFinished(ApiCallResponse<?> result) {
        // Compared by reference with the latest login call, so other API results reaching this
        // listener are ignored.
        if (result.getApi() == loginApi) {
            // Null data means the server returned no user, which is reported as a login failure.
            if (result.getData() != null) {
                saveUserData(result.getData());//保存当前用户
                // The login panel is hidden and loadView installs the adapter before readList
                // fills it, so the fetched data has a list to go into.
                loginview.setVisibility(View.GONE);
                loadView();
                readList();
                dismissProgressDialog();
            } else {
                showToast(getString(R.string.loginFailure));
                dismissProgressDialog();
            }
        }
    }

    /**
     * Pull-to-refresh does the same as onResume: reloads the list and installs a new message
     * listener, only when a user is signed in.
     */
    @Override
    protected void onRefreshStarted(View view)
    {
        if (DataReader.getInstance().getCurrentUser() != null)
        {
            readList();
            if (rongIMClient != null) {
                rongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
                    @Override
                    public void onReceived(RongIMClient.Message message, int i) {
                        readList();
                        if (message != null && message.getConversationType().equals(RongIMClient.ConversationType.PRIVATE)) {
                            Setting setting = DataMgr.getInstance().getSetting(message.getSenderUserId() + "private");
                            if (setting == null)
                                DataMgr.getInstance().updateSetting(new Setting(message.getSenderUserId() + "private", 1));
                        }
                    }
                });
            }
        }
    }
}
