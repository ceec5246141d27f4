package in.renvalio.Yuki.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.FavTopicApi;
import in.renvalio.Yuki.api.TopicApi;
import in.renvalio.Yuki.api.TopicDeleteApi;
import in.renvalio.Yuki.api.TopicReplyApi;
import in.renvalio.Yuki.api.TopicReplyListApi;
import in.renvalio.Yuki.api.TopicReportApi;
import in.renvalio.Yuki.api.TopicSelectApi;
import in.renvalio.Yuki.api.TopicStickApi;
import in.renvalio.Yuki.api.TopicUnvoteApi;
import in.renvalio.Yuki.api.TopicVoteApi;
import in.renvalio.Yuki.api.TopicVoteListApi;
import in.renvalio.Yuki.api.UnfavTopicApi;
import in.renvalio.Yuki.data.CommentVote;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.data.Topic;
import in.renvalio.Yuki.data.TopicReply;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.AvatarLoader;
import in.renvalio.Yuki.misc.TimeUtils;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.CircleImageView;
import in.renvalio.Yuki.view.HyperlinkTextView;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.network.NetworkMgr;
import in.renvalio.peterson.network.NetworkUtils;
import in.renvalio.peterson.view.ExtendedViewPager;
import in.renvalio.peterson.view.HHApiListLoader;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/**
 * A group topic with its replies. Extras: "topicId"; optional "TAG" (tracking category),
 * "creatorId" and "admins" (who manage the group), "pos" (the topic's row in the opening list)
 * and "source". Deleting the topic ends the screen with result {@link #RESULT_DELETED} and the
 * "pos" extra, so that the list drops that row.
 */
public class TopicActivity extends BaseActivity implements View.OnClickListener,
        NetworkMgr.OnApiCallFinishedListener {
    public static final int RESULT_DELETED = 1200;
    private static final int MAX_VOTE_AVATARS = 8;

    private String topicId;
    private String TAG = "topic";
    private String creatorId;
    private List<String> admins = new ArrayList<String>();
    private int pos;

    private Topic topic;
    private String relatedReplyId;

    private ListView listView;
    private PullToRefreshLayout pullToRefreshLayout;
    private Button loadingIndicator;
    private EditText replyEdit;
    private InputMethodManager imm;

    private CircleImageView userImage;
    private TextView userName;
    private TextView timeView;
    private HyperlinkTextView contentView;
    private LinearLayout imageContainer;
    private View diggView;
    private ImageView diggIcon;
    private TextView diggText;
    private TextView commentText;
    private LinearLayout voteContainer;

    private View viewPagerContainer;
    private ExtendedViewPager imageViewer;
    private TouchImageAdapter viewPagerAdapter;

    private TopicReplyAdapter adapter;
    private HHApiListLoader<TopicReply> listLoader;
    private ProgressDialog progressDialog;

    private TopicApi topicApi;
    private TopicVoteListApi voteListApi;
    private TopicReplyApi replyApi;
    private AbsApi<Topic> voteApi;
    private TopicDeleteApi deleteApi;
    private AbsApi<?> favApi;
    private TopicStickApi stickApi;
    private TopicSelectApi selectApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);

        Intent intent = getIntent();
        topicId = intent.getStringExtra("topicId");
        if (intent.getStringExtra("TAG") != null) {
            TAG = intent.getStringExtra("TAG");
        }
        creatorId = intent.getStringExtra("creatorId");
        if (intent.getStringArrayListExtra("admins") != null) {
            admins.addAll(intent.getStringArrayListExtra("admins"));
        }
        pos = intent.getIntExtra("pos", -1);
        TrackUtil.trackPageView("topic");
        TrackUtil.trackEvent(TAG, "topic.pv", intent.getStringExtra("source"), 0L);

        NetworkMgr.getInstance().addOnApiCallFinishedListener(this);
        initView();
        startSync();
    }

    private void initView() {
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        findViewById(R.id.naviBackBtn).setOnClickListener(this);
        ((TextView) findViewById(R.id.naviTextView)).setText(R.string.topic);
        TextView moreButton = (TextView) findViewById(R.id.naviRightBtn);
        moreButton.setText(R.string.more);
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setOnClickListener(this);

        View header = getLayoutInflater().inflate(R.layout.topic_header, null);
        userImage = (CircleImageView) header.findViewById(R.id.userImage);
        userName = (TextView) header.findViewById(R.id.userName);
        timeView = (TextView) header.findViewById(R.id.time);
        contentView = (HyperlinkTextView) header.findViewById(R.id.content);
        imageContainer = (LinearLayout) header.findViewById(R.id.imageContainer);
        diggView = header.findViewById(R.id.diggView);
        diggIcon = (ImageView) header.findViewById(R.id.diggIcon);
        diggText = (TextView) header.findViewById(R.id.diggText);
        commentText = (TextView) header.findViewById(R.id.commentText);
        voteContainer = (LinearLayout) header.findViewById(R.id.voteContainer);
        diggView.setOnClickListener(this);

        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptrLayout);
        setUpPullToRefreshLayout(pullToRefreshLayout);
        listView = (ListView) findViewById(R.id.ptrList);
        loadingIndicator = (Button) getLayoutInflater().inflate(R.layout.btn_loading_indicator, null);
        listView.addHeaderView(header, null, false);
        listView.addFooterView(loadingIndicator, null, false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TopicReply reply = (TopicReply) parent.getAdapter().getItem(position);
                if (reply != null && reply.getUser() != null) {
                    // The next reply answers this one until the hint is reset.
                    relatedReplyId = reply.get_id();
                    replyEdit.setHint(getString(R.string.reply) + reply.getUser().getNickname() + ": ");
                    replyEdit.requestFocus();
                    imm.showSoftInput(replyEdit, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        replyEdit = (EditText) findViewById(R.id.replyEditText);
        findViewById(R.id.replySendBtn).setOnClickListener(this);

        viewPagerContainer = findViewById(R.id.viewPagerContainer);
        imageViewer = (ExtendedViewPager) findViewById(R.id.imageViewer);
        viewPagerContainer.setOnClickListener(this);
    }

    @Override
    protected void onRefreshStarted(View view) {
        startSync();
    }

    /**
     * The topic, its voters and the first page of replies are asked for at once.
     */
    private void startSync() {
        if (TextUtils.isEmpty(topicId)) {
            return;
        }
        topicApi = new TopicApi(topicId);
        NetworkMgr.getInstance().startSync(topicApi);
        voteListApi = new TopicVoteListApi(topicId);
        NetworkMgr.getInstance().startSync(voteListApi);
        loadReplyList();
    }

    /**
     * A new adapter and loader each time, so a refresh or a new reply starts from the first page.
     */
    private void loadReplyList() {
        if (listLoader != null) {
            NetworkMgr.getInstance().removeOnApiCallFinishedListener(listLoader);
        }
        adapter = new TopicReplyAdapter(this);
        adapter.setImageScanListener(new ReplyImageScanListener() {
            @Override
            public void scanImage(LinearLayout imagesLayout, String id, int pos, Image[] images) {
                showImages(images, pos);
            }
        });
        listView.setAdapter(adapter);
        listLoader = new HHApiListLoader<TopicReply>(adapter, listView, new TopicReplyListApi(topicId));
        listLoader.setOnLoadListener(new HHApiListLoader.OnLoadListener() {
            @Override
            public void onStartLoading() {
                loadingIndicator.setVisibility(View.VISIBLE);
                loadingIndicator.setText(R.string.dataLoading);
            }

            @Override
            public void onLoadingSucceeded() {
                loadingIndicator.setVisibility(View.GONE);
                pullToRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onLoadingFinished() {
                if (adapter.getCount() == 0) {
                    loadingIndicator.setVisibility(View.VISIBLE);
                    loadingIndicator.setText(R.string.firstReply);
                }
            }

            @Override
            public void onLoadingFailed() {
                loadingIndicator.setVisibility(View.VISIBLE);
                loadingIndicator.setText(NetworkUtils.isNetworkAvailable(YukiApplication.getInstance())
                        ? R.string.appServerError : R.string.networkError);
                pullToRefreshLayout.setRefreshing(false);
            }
        });
        NetworkMgr.getInstance().addOnApiCallFinishedListener(listLoader);
        listLoader.init();
    }

    private void bindTopic() {
        User author = topic.getUser();
        if (author != null) {
            userImage.setTag(R.id.name, TAG);
            AvatarLoader.getInstance().displayAvatar(author, userImage, DensityUtil.dip2px(this, 36));
            userName.setText(author.getNickname());
        }
        String time = TimeUtils.format(topic.getInsertedTime());
        if (topic.getGroup() != null) {
            time += " 发表在#" + topic.getGroup().getName() + "#";
        }
        timeView.setText(time);
        contentView.setText(topic.getContent());
        bindImages();
        diggIcon.setSelected(topic.getVoted());
        diggText.setText(String.valueOf(topic.getVoteCount()));
        commentText.setText(String.valueOf(topic.getReplyCount()));
    }

    private void bindImages() {
        imageContainer.removeAllViews();
        final Image[] images = topic.getImages();
        if (images == null || images.length == 0) {
            imageContainer.setVisibility(View.GONE);
            return;
        }
        imageContainer.setVisibility(View.VISIBLE);
        int width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(this, 32);
        for (int i = 0; i < images.length; i++) {
            final int index = i;
            ImageView imageView = new ImageView(this);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_START);
            imageView.setBackgroundResource(R.color.PlaceholderBackground);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = DensityUtil.dip2px(this, 8);
            imageContainer.addView(imageView, params);
            ImageLoader.getInstance().displayImage(images[i].getUrlMatchWidth(width), imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImages(images, index);
                }
            });
        }
    }

    private void bindVotes(CommentVote[] votes) {
        voteContainer.removeAllViews();
        voteContainer.setVisibility(votes.length == 0 ? View.GONE : View.VISIBLE);
        int size = DensityUtil.dip2px(this, 32);
        for (int i = 0; i < Math.min(votes.length, MAX_VOTE_AVATARS); i++) {
            CircleImageView avatar = (CircleImageView) getLayoutInflater().inflate(R.layout.circleimage_item, null);
            AvatarLoader.getInstance().displayAvatar(votes[i].getUser(), avatar, size);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(0, 0, DensityUtil.dip2px(this, 12), 0);
            voteContainer.addView(avatar, params);
        }
    }

    private void showImages(Image[] images, int position) {
        viewPagerAdapter = new TouchImageAdapter(this, images);
        imageViewer.setAdapter(viewPagerAdapter);
        viewPagerContainer.setVisibility(View.VISIBLE);
        imageViewer.setCurrentItem(position);
    }

    private void hideImages() {
        viewPagerContainer.setVisibility(View.GONE);
        if (viewPagerAdapter != null) {
            viewPagerAdapter.cancel();
            viewPagerAdapter.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && viewPagerContainer.getVisibility() == View.VISIBLE) {
            hideImages();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.naviBackBtn:
                finish();
                break;
            case R.id.naviRightBtn:
                showMoreDialog();
                break;
            case R.id.replySendBtn:
                sendReply();
                break;
            case R.id.diggView:
                vote();
                break;
            case R.id.viewPagerContainer:
                hideImages();
                break;
        }
    }

    private void sendReply() {
        TrackUtil.trackEvent(TAG, "reply.click");
        if (DataReader.getInstance().getCurrentUser() == null) {
            LoginReminderWindow.init(this).show();
            return;
        }
        String content = replyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast(getString(R.string.replyEmptyPrompt));
            return;
        }
        replyApi = new TopicReplyApi(topicId, content, relatedReplyId);
        NetworkMgr.getInstance().startSync(replyApi);
    }

    /**
     * Flips the vote at once; the voter avatars are read again when the server has it.
     */
    private void vote() {
        if (DataReader.getInstance().getCurrentUser() == null) {
            TrackUtil.trackEvent(TAG, "vote_not_login");
            LoginReminderWindow.init(this).show();
            return;
        }
        if (topic == null) {
            return;
        }
        if (topic.getVoted()) {
            TrackUtil.trackEvent(TAG, "unvote");
            voteApi = new TopicUnvoteApi(topicId);
            topic.setVoteCount(topic.getVoteCount() - 1);
        } else {
            TrackUtil.trackEvent(TAG, "vote");
            voteApi = new TopicVoteApi(topicId);
            topic.setVoteCount(topic.getVoteCount() + 1);
        }
        topic.setVoted(!topic.getVoted());
        diggIcon.setSelected(topic.getVoted());
        diggText.setText(String.valueOf(topic.getVoteCount()));
        NetworkMgr.getInstance().startSync(voteApi);
    }

    /**
     * The group's creator or one of its administrators.
     */
    private boolean isManager(User user) {
        if (user == null) {
            return false;
        }
        String id = user.get_id();
        if (id.equals(creatorId) || admins.contains(id)) {
            return true;
        }
        if (topic != null && topic.getGroup() != null) {
            if (topic.getGroup().getCreator() != null && id.equals(topic.getGroup().getCreator().get_id())) {
                return true;
            }
            if (topic.getGroup().getAdministrators() != null) {
                for (User admin : topic.getGroup().getAdministrators()) {
                    if (id.equals(admin.get_id())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Signed-in users may favourite and report; managers may pin and select; the author and the
     * managers may delete.
     */
    private void showMoreDialog() {
        final User user = DataReader.getInstance().getCurrentUser();
        if (user == null) {
            LoginReminderWindow.init(this).show();
            return;
        }
        if (topic == null) {
            return;
        }
        final List<Integer> actions = new ArrayList<Integer>();
        actions.add(topic.isFavorited() ? R.string.unfavorite : R.string.favorite);
        boolean manager = isManager(user);
        if (manager) {
            actions.add(topic.isSticked() ? R.string.unstick : R.string.stick);
            actions.add(topic.isSelected() ? R.string.unselect : R.string.select);
        }
        if (manager || (topic.getUser() != null && user.get_id().equals(topic.getUser().get_id()))) {
            actions.add(R.string.delete);
        }
        actions.add(R.string.report);

        String[] items = new String[actions.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = getString(actions.get(i));
        }
        new AlertDialog.Builder(this).setTitle(R.string.more).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doAction(actions.get(which), user);
            }
        }).create().show();
    }

    private void doAction(int action, User user) {
        if (action == R.string.favorite) {
            favApi = new FavTopicApi(topicId);
            NetworkMgr.getInstance().startSync(favApi);
        } else if (action == R.string.unfavorite) {
            favApi = new UnfavTopicApi(topicId);
            NetworkMgr.getInstance().startSync(favApi);
        } else if (action == R.string.stick || action == R.string.unstick) {
            stickApi = new TopicStickApi(topicId, user.get_id(),
                    action == R.string.stick ? TopicStickApi.STICK : TopicStickApi.UNSTICK);
            NetworkMgr.getInstance().startSync(stickApi);
        } else if (action == R.string.select || action == R.string.unselect) {
            selectApi = new TopicSelectApi(topicId, user.get_id(),
                    action == R.string.select ? TopicSelectApi.SELECT : TopicSelectApi.UNSELECT);
            NetworkMgr.getInstance().startSync(selectApi);
        } else if (action == R.string.delete) {
            deleteApi = new TopicDeleteApi(topicId, user.get_id());
            NetworkMgr.getInstance().startSync(deleteApi);
            progressDialog = ProgressDialog.show(this, getString(R.string.pleaseWait),
                    getString(R.string.deleteProcess), false, true);
        } else if (action == R.string.report) {
            NetworkMgr.getInstance().startSync(new TopicReportApi(topicId));
            showToast(getString(R.string.thanksReport));
        }
    }

    @Override
    public void onApiCallFinished(ApiCallResponse<?> response) {
        Object api = response.getApi();
        if (api == topicApi) {
            if (response.isSucceeded() && response.getData() != null) {
                topic = (Topic) response.getData();
                bindTopic();
            }
        } else if (api == voteListApi) {
            if (response.isSucceeded() && response.getData() != null) {
                bindVotes((CommentVote[]) response.getData());
            }
        } else if (api == voteApi) {
            if (response.isSucceeded()) {
                voteListApi = new TopicVoteListApi(topicId);
                NetworkMgr.getInstance().startSync(voteListApi);
            } else if (topic != null) {
                boolean voted = api instanceof TopicUnvoteApi;
                topic.setVoted(voted);
                topic.setVoteCount(topic.getVoteCount() + (voted ? 1 : -1));
                diggIcon.setSelected(topic.getVoted());
                diggText.setText(String.valueOf(topic.getVoteCount()));
            }
        } else if (api == replyApi) {
            if (response.isSucceeded() && response.getData() != null) {
                showToast(getString(R.string.commentSuccess));
                replyEdit.setText("");
                replyEdit.setHint(R.string.reply_author);
                relatedReplyId = null;
                imm.hideSoftInputFromWindow(replyEdit.getWindowToken(), 0);
                if (topic != null) {
                    topic.setReplyCount(topic.getReplyCount() + 1);
                    commentText.setText(String.valueOf(topic.getReplyCount()));
                }
                loadReplyList();
            } else {
                showToast(getString(R.string.commentFailure));
            }
        } else if (api == favApi) {
            if (response.isSucceeded() && topic != null) {
                topic.setFavorited(api instanceof FavTopicApi);
                showToast(getString(topic.isFavorited() ? R.string.favoriteSuccess : R.string.unfavoriteSuccess));
            }
        } else if (api == stickApi) {
            if (response.isSucceeded() && topic != null) {
                topic.setSticked(!topic.isSticked());
                showToast(getString(R.string.operationSuccess));
            }
        } else if (api == selectApi) {
            if (response.isSucceeded() && topic != null) {
                topic.setSelected(!topic.isSelected());
                showToast(getString(R.string.operationSuccess));
            }
        } else if (api == deleteApi) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (response.isSucceeded()) {
                showToast(getString(R.string.topicDeleted));
                Intent data = new Intent();
                data.putExtra("pos", pos);
                setResult(RESULT_DELETED, data);
                finish();
            } else {
                showToast(getString(R.string.deleteFailure));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(this);
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(listLoader);
    }
}
