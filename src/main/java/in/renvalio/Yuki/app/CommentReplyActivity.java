/*
 * Shows one comment with its author, vote avatars, optional episode card and a paged list of
 * replies, and lets the signed-in user reply, vote, follow the author, share, report or delete it.
 * onCreate registers the activity with NetworkMgr, builds the views and starts three requests:
 * comment detail, vote list and reply list. Every result comes back through onApiCallFinished,
 * which matches the response's API object by identity against the stored instances and fills the
 * header. The reply list has its own HHApiListLoader, which is registered as a separate listener.
 * User actions start new requests and often update the UI before the response arrives.
 */
package in.renvalio.Yuki.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.CommentDeleteApi;
import in.renvalio.Yuki.api.CommentDetailApi;
import in.renvalio.Yuki.api.CommentReplyApi;
import in.renvalio.Yuki.api.CommentReplyListApi;
import in.renvalio.Yuki.api.CommentReportApi;
import in.renvalio.Yuki.api.CommentUnvoteApi;
import in.renvalio.Yuki.api.CommentVoteApi;
import in.renvalio.Yuki.api.CommentVoteListApi;
import in.renvalio.Yuki.api.UserFollowApi;
import in.renvalio.Yuki.api.UserUnfollowApi;
import in.renvalio.Yuki.app.emotion.EmotionFragment;
import in.renvalio.Yuki.app.emotion.EmotionPagerFragment;
import in.renvalio.Yuki.app.share.SharePopWindow;
import in.renvalio.Yuki.data.CommentReply;
import in.renvalio.Yuki.data.CommentVote;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.EpComment;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.AvatarLoader;
import in.renvalio.Yuki.misc.NoUnderLineClickableSpan;
import in.renvalio.Yuki.misc.TimeUtils;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.CircleImageView;
import in.renvalio.Yuki.view.KeyboardLayout;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.Yuki.view.ShareComponent;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.misc.StringUtil;
import in.renvalio.peterson.network.NetworkMgr;
import in.renvalio.peterson.network.NetworkUtils;
import in.renvalio.peterson.view.HHApiListLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class CommentReplyActivity extends BaseActivity implements View.OnClickListener, NetworkMgr.OnApiCallFinishedListener, EmotionFragment.OnEmotionClickListener {

    /**
     * Inflated separately and added to the ListView as a non-selectable header, so the comment
     * scrolls with its replies.
     */
    private View headerView;
    private View voteLine;
    private LinearLayout voteContainer;
    private ListView listView;
    /**
     * Footer button whose text shows the list state: loading, error, the empty-list prompt, or
     * hidden once replies are shown.
     */
    private TextView loadingIndicator;
    private View loadingContainer;

    private CircleImageView ownerImage;
    private TextView ownerName;
    private ImageView followBtn;
    private ImageView diggIcon;
    private ImageView epImage;
    private TextView commentTime;
    private TextView commentContent;
    private TextView diggText;
    private TextView epName;
    private TextView epDesc;

    private View diggView;
    private View epModule;

    private CircleImageView userImage;
    private EditText replyEdit;
    private Button replySendBtn;
    private View emotionButton;
    private View emotionFragment;
    private View mainView;
    private InputMethodManager imm;

    private AlertDialog shareDialog;
    private ProgressDialog progressDialog;
    private Dialog shareWindow;

    /**
     * Taken from the intent and used by every request. If it is empty, startSync does nothing and
     * nothing is loaded.
     */
    private String commentId;
    /**
     * Id of the reply being answered, or null when the reply goes to the comment itself. It is set
     * by tapping a list row, cleared when the keyboard hides, and passed to CommentReplyApi.
     */
    private String relatedReplyId = null;
    private CommentReplyAdapter adapter;
    /**
     * The last vote or unvote request. onApiCallFinished uses its type to know which optimistic
     * change to undo if the request fails.
     */
    private AbsApi<CommentVote> voteApi;

    private CommentDetailApi commentDetailApi;
    private CommentVoteListApi commentVoteListApi;
    private CommentReplyListApi commentReplyListApi;
    private CommentReplyApi commentReplyApi;
    private CommentDeleteApi commentDeleteApi;

    private HHApiListLoader<CommentReply> listLoader;

    private User currentUser;
    /**
     * Null until the detail request succeeds, so share, delete, vote and follow all check it or
     * depend on it.
     */
    private EpComment epComment;
    private CommentVote[] commentVotes;
    /**
     * Header avatar size in pixels, converted from 36dp in onCreate.
     */
    private int AVATOR_SIZE;

    private PullToRefreshLayout pullToRefreshLayout;

    /**
     * Read from the intent, default true. When false, the episode card is hidden and its views are
     * never looked up, so loadCommentReply must not touch them.
     */
    private boolean episodePage = true;

    /**
     * Event category for follow tracking. An intent extra "TAG" replaces it when present.
     */
    private String TAG = "ep.comment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackUtil.trackPageView("comment");
        setContentView(R.layout.activity_comment_reply);

        commentId = getIntent().getStringExtra("commentId");
        episodePage = getIntent().getBooleanExtra("episodePage", true);
        if (getIntent().getStringExtra("TAG") != null) {
            TAG = getIntent().getStringExtra("TAG");
        }

        AVATOR_SIZE = DensityUtil.dip2px(this, 36);

        // Registered before any request starts so no response is missed. onDestroy removes it.
        NetworkMgr.getInstance().addOnApiCallFinishedListener(this);
        initView();

        startSync();
    }

    private void initView() {
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // navigation bar
        findViewById(R.id.naviBackBtn).setOnClickListener(this);
        TextView naviTitle = (TextView) findViewById(R.id.naviTextView);
        naviTitle.setText(getString(R.string.comment));
        TextView shareBtn = (TextView) findViewById(R.id.naviRightBtn);
        shareBtn.setBackgroundResource(R.drawable.navi_menu);
        shareBtn.setVisibility(View.VISIBLE);
        shareBtn.setOnClickListener(this);

        mainView = findViewById(R.id.mainView);
        loadingContainer = findViewById(R.id.LoadingContainer);

        // list view header view
        headerView = getLayoutInflater().inflate(R.layout.comment_reply_header, null);
        // The header's favBtn serves as the follow-author button. Its selected state means
        // following.
        followBtn = (ImageView) headerView.findViewById(R.id.favBtn);
        followBtn.setOnClickListener(this);
        followBtn.setVisibility(View.VISIBLE);
        followBtn.setBackgroundResource(R.drawable.user_btn_follow);
        ownerImage = (CircleImageView) headerView.findViewById(R.id.userImage);
        ownerName = (TextView) headerView.findViewById(R.id.userName);
        commentTime = (TextView) headerView.findViewById(R.id.time);
        commentContent = (TextView) headerView.findViewById(R.id.content);
        voteLine = headerView.findViewById(R.id.voteLine);

        diggView = headerView.findViewById(R.id.diggView);
        diggIcon = (ImageView) headerView.findViewById(R.id.diggIcon);
        diggText = (TextView) headerView.findViewById(R.id.diggText);

        // The header's comment-count view is hidden on this screen.
        headerView.findViewById(R.id.commentView).setVisibility(View.GONE);
        diggView.setOnClickListener(this);

        epModule = headerView.findViewById(R.id.epModule);
        if (episodePage) {
            epModule.setVisibility(View.VISIBLE);
            epName = (TextView) headerView.findViewById(R.id.epName);
            epImage = (ImageView) headerView.findViewById(R.id.epImage);
            epDesc = (TextView) headerView.findViewById(R.id.epDesc);
        } else {
            epModule.setVisibility(View.GONE);
        }

        // header view end

        userImage = (CircleImageView) findViewById(R.id.userImage);
        replyEdit = (EditText) findViewById(R.id.replyEditText);
        replySendBtn = (Button) findViewById(R.id.replySendBtn);

        voteContainer = (LinearLayout) headerView.findViewById(R.id.voteContainer);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptrLayout);
        setUpPullToRefreshLayout(pullToRefreshLayout);

        listView = (ListView) findViewById(R.id.ptrList);

        // The footer is inflated as a Button and held in a TextView field so its text can be
        // changed.
        loadingIndicator = (Button) getLayoutInflater().inflate(R.layout.btn_loading_indicator,
                                                                null);

        // Header and footer are added with null data and isSelectable false, so they are not
        // selectable. For those rows getItem on the wrapping adapter returns null, which the click
        // handler checks for.
        listView.addHeaderView(headerView, null, false);
        listView.addFooterView(loadingIndicator, null, false);
        listView.setFooterDividersEnabled(false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Uses adapterView.getAdapter() rather than the adapter field, so positions count
                // the header row.
                CommentReply reply = (CommentReply) adapterView.getAdapter().getItem(position);
                if (reply != null) {
                    // The hint names the reply's author, and the reply id is kept so the next send
                    // answers that reply.
                    replyEdit.setHint(getString(R.string.reply) + reply.getUser().getNickname()
                                              + ": ");
                    relatedReplyId = reply.get_id();
                    replyEdit.requestFocus();
                    imm.showSoftInput(replyEdit, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
        replySendBtn.setOnClickListener(this);
        emotionButton = findViewById(R.id.emotionButton);
        emotionButton.setOnClickListener(this);
        emotionFragment = findViewById(R.id.emotionFragment);

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.emotionFragment);

        // Only creates the emotion fragment when none exists yet, so a fragment the
        // FragmentManager already holds is reused instead of being added twice.
        if (fragment == null) {
            fragment = EmotionPagerFragment.newInstance(this);
            fm.beginTransaction().replace(R.id.emotionFragment, fragment).commit();
        }

        KeyboardLayout view = (KeyboardLayout) findViewById(R.id.parent);
        view.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
            @Override
            public void onKeyBoardStateChange(int state) {
                switch (state) {
                    // keyboard hidden: go back to replying to the comment author
                    case -2:
                        replyEdit.setHint(getString(R.string.reply_author));
                        relatedReplyId = null;
                        break;
                }
            }
        });
        // The current user is read once here. showShareDialog and followUser rely on this
        // snapshot, while sendReply and diggComment read DataReader again.
        currentUser = DataReader.getInstance().getCurrentUser();
        if (currentUser != null && currentUser.getAvatar() != null) {
            AvatarLoader.getInstance().displayAvatar(currentUser, userImage, AVATOR_SIZE);
        }
    }

    @Override
    protected void onRefreshStarted(View view) {
        // Pull-to-refresh reruns all three requests. The reply list's callbacks end the refresh
        // animation.
        startSync();
    }

    /**
     * Each call builds a new adapter and loader and registers the loader for API callbacks in
     * place of the one before. Refresh and a successful reply both reload the list from the start
     * this way.
     */
    private void loadReplyList() {
        // Removes the previous loader so that its late callbacks cannot update the adapter that
        // this call replaces.
        if (listLoader != null) {
            NetworkMgr.getInstance().removeOnApiCallFinishedListener(listLoader);
        }
        commentReplyListApi = new CommentReplyListApi(commentId);
        adapter = new CommentReplyAdapter(this);
        listView.setAdapter(adapter);
        listLoader = new HHApiListLoader<CommentReply>(adapter, listView, commentReplyListApi);
        listLoader.setOnLoadListener(new HHApiListLoader.OnLoadListener() {
            @Override
            public void onLoadingFailed() {
                // Tells a server failure from a missing connection by checking connectivity at the
                // moment of failure.
                if (NetworkUtils.isNetworkAvailable(YukiApplication.getInstance())) {
                    loadingIndicator.setText(getString(R.string.appServerError));
                } else {
                    loadingIndicator.setText(getString(R.string.networkError));
                }
                pullToRefreshLayout.setRefreshing(false);
                dismissLoading();
            }

            @Override
            public void onLoadingFinished() {
                // An empty result keeps the footer visible with a prompt to reply first. Otherwise
                // the footer is hidden.
                if (adapter.getCount() == 0) {
                    loadingIndicator.setText(getString(R.string.firstReply));
                } else {
                    loadingIndicator.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingSucceeded() {
                dismissLoading();
                pullToRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onStartLoading() {
                loadingIndicator.setVisibility(View.VISIBLE);
                loadingIndicator.setText(getString(R.string.dataLoading));
            }
        });
        NetworkMgr.getInstance().addOnApiCallFinishedListener(listLoader);
        listLoader.init();
    }

    /**
     * Swaps the full-screen loading view for the content. It is called only from the reply-list
     * callbacks, so the screen stays on loading until the list succeeds or fails.
     */
    private void dismissLoading() {
        loadingContainer.setVisibility(View.GONE);
        mainView.setVisibility(View.VISIBLE);
    }

    private void startSync() {
        if (!TextUtils.isEmpty(commentId)) {
            // The detail and vote-list requests are stored in fields so their responses can be
            // recognised by identity.
            commentDetailApi = new CommentDetailApi(commentId);
            NetworkMgr.getInstance().startSync(commentDetailApi);
            commentVoteListApi = new CommentVoteListApi(commentId);
            NetworkMgr.getInstance().startSync(commentVoteListApi);

            loadReplyList();
        }
    }

    /**
     * Fills the header from epComment. It runs each time the detail request succeeds, including
     * after a refresh.
     */
    private void loadCommentReply() {
        ownerImage.setTag(R.id.userImage, epComment.getUser().get_id());
        AvatarLoader.getInstance().displayAvatar(epComment.getUser(), ownerImage, AVATOR_SIZE);
        ownerName.setText(epComment.getUser().getNickname());
        commentTime.setText(TimeUtils.format(epComment.getInsertedTime()));
        // Full-width '＃' signs are turned into ASCII '#' so that the topic pattern below can match
        // them.
        commentContent.setText(epComment.getContent().replace("＃", "#"));

        // Web links are added only when the text contains an http or https scheme.
        if (commentContent.getText().toString().contains("http://") || commentContent.getText().toString().contains("https://")) {
            Linkify.addLinks(commentContent, Linkify.WEB_URLS);
        }
        // Topic links are added only when the content has no '/'. The pattern matches text between
        // two '#' signs that contains no backslash, '#', '|' or '.'. Each match becomes a link
        // whose URL starts with the app scheme.
        if (!epComment.getContent().contains("/")) {
            Pattern pattern = Pattern.compile("#([^\\\\#|.]+)#");
            String schema = "pudding://comment/search/";
            Linkify.addLinks(commentContent, pattern, schema);
        }

        // Each URLSpan that Linkify created is replaced with a NoUnderLineClickableSpan for the
        // same URL, keeping its start, end and flags. This drops the default underline while the
        // links still work.
        SpannableString commentSpan = new SpannableString(commentContent.getText());
        URLSpan[] spans = commentSpan.getSpans(0, commentSpan.length(), URLSpan.class);

        for (URLSpan span : spans) {
            int start = commentSpan.getSpanStart(span);
            int end = commentSpan.getSpanEnd(span);
            int flags = commentSpan.getSpanFlags(span);

            commentSpan.removeSpan(span);

            URLSpan myUrlSpan = new NoUnderLineClickableSpan(span.getURL());
            commentSpan.setSpan(myUrlSpan, start, end, flags);
        }
        commentContent.setText(commentSpan);
        commentContent.setLinkTextColor(getResources().getColor(R.color.Orange));

        diggIcon.setSelected(epComment.isVoted());
        // The count is stored as plain digits because diggComment and onApiCallFinished parse this
        // text to adjust it.
        diggText.setText("" + epComment.getVoteCount());

        diggView.setOnClickListener(this);
        followBtn.setSelected(epComment.getUser().isFollowing());

        if (episodePage) {
            // The label is built from the anime name and episode number, for example name plus "
            // EP3".
            epName.setText(epComment.getEp().getAnimeName() + " EP" + epComment.getEp().getNumber());
            // The category names are joined with "/".
            epDesc.setText(StringUtil.implode(epComment.getEp().getAnimeCategoryNames(), "/"));
            ImageLoader.getInstance().displayImage(epComment.getEp().getAnimeImageUrl(), epImage);
            epModule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the episode card opens the route "anime/" followed by the anime id.
                    Router.sharedRouter().open("anime/" + epComment.getEp().getAnimeId());
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(this);
        // The reply-list loader is a separate listener and must be removed on its own.
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(listLoader);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.naviBackBtn:
                finish();
                break;
            case R.id.naviRightBtn:
                showShareDialog();
                break;
            case R.id.emotionButton:
                showEmotionView();
                break;
            case R.id.replySendBtn:
                sendReply();
                break;
            case R.id.favBtn:
                followUser();
                break;
            case R.id.diggView:
                diggComment(view);
                break;
        }
    }

    @Override
    protected boolean monitorKeyboard() {
        return true;
    }


    @Override
    protected void onKeyboardShow() {
        // Hides the emotion panel whenever the soft keyboard appears, so only one of them takes
        // the bottom of the screen.
        emotionFragment.setVisibility(View.GONE);
    }

    private void showEmotionView() {
        // Hides the keyboard first and shows the panel 200 ms later, so the panel appears after
        // the keyboard has gone.
        imm.hideSoftInputFromWindow(replyEdit.getWindowToken(), 0);
        replyEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                emotionFragment.setVisibility(View.VISIBLE);
            }
        }, 200);

    }

    private void showShareDialog() {
        List<String> choicelist = new ArrayList<String>();
        choicelist.add(getString(R.string.share));

        // Delete is offered only when the signed-in user wrote the comment. Report needs any
        // signed-in user. A guest sees only Share.
        if (currentUser != null && epComment != null &&
                currentUser.get_id().equals(epComment.getUser().get_id())) {
            choicelist.add(getString(R.string.delete));
        }
        if (currentUser != null) {
            choicelist.add(getString(R.string.report));
        }

        String[] choices = new String[choicelist.size()];
        choicelist.toArray(choices);

        // The menu is built fresh on each tap, so its entries follow the current sign-in and
        // ownership.
        shareDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.more))
                                                   .setItems(choices, onQQDialogSelect)
                                                   .create();
        shareDialog.show();
    }

    /**
     * Maps the tapped index to an action. Indices shift because the menu has a variable number of
     * entries.
     */
    private DialogInterface.OnClickListener onQQDialogSelect = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            // the delete entry is only listed for the owner, so the report entry can sit at index 1
            if (which == 1 && getString(R.string.report).equals(
                    shareDialog.getListView().getItemAtPosition(which))) {
                // Example: a signed-in user who does not own the comment sees [Share, Report].
                // Tapping index 1 shows the report text, so it is remapped to 2. An owner sees
                // [Share, Delete, Report], and index 1 stays as delete.
                which = 2;
            }
            switch (which) {
                case 0:
                    showShareWindow();
                    break;
                case 1:
                    deleteComment();
                    break;
                case 2:
                    reportComment();
                    break;
                case 3:
                    if (shareDialog != null && shareDialog.isShowing()) {
                        shareDialog.dismiss();
                    }
                    break;
            }
        }
    };

    private void showShareWindow() {
        // The share window is built once and cached. Later taps reuse it, and nothing happens
        // while the comment is still loading.
        if (shareWindow == null) {
            if (epComment == null) {
                return;
            }
            int MAX_LENGTH = 140;
            StringBuilder builder = new StringBuilder().append("#").append(
                    epComment.getEp().getAnimeName()).append(
                    "#").append(" 第").append(epComment.getEp().getNumber()).append(
                    "话：").append(":content").append(
                    " #布丁动画# ");

            String url = "http://anime-share.example/ep_comment/" + epComment.get_id();

            // The limit counts the template, including the 8-character ":content" placeholder.
            // Example: a 40-character template gives offset 100. A 150-character comment is cut to
            // 100 characters plus "...", and the final text is 40 - 8 + 103 = 135 characters.
            int offset = MAX_LENGTH - builder.length();
            // If the anime name makes the template 140 characters or longer, no window is built
            // and nothing is shown.
            if (offset <= 0) {
                return;
            }

            String content = epComment.getContent();
            if (content.length() > offset) {
                content = content.substring(0, offset) + "...";
            }

            String shareText = builder.toString().replace(":content", content);
            String imageUrl = "";

            if (epComment.getEp().getAnimeImageUrl() != null) {
                imageUrl = epComment.getEp().getAnimeImageUrl();
            }

            String inner = "pudding://ep_comment/" + epComment.get_id();
            shareWindow = SharePopWindow.initPopupshareWindow(this, url, shareText, imageUrl,
                                                              epComment.getEp().getAnimeName() +
                                                                      " EP" +
                                                                      epComment.getEp().getNumber(),
                                                              content, inner);
        }
        shareWindow.show();
    }

    private void reportComment() {
        // The report request is sent and thanks is shown at once. No branch of onApiCallFinished
        // handles its response.
        CommentReportApi commentReportApi = new CommentReportApi(commentId);
        NetworkMgr.getInstance().startSync(commentReportApi);
        shareDialog.dismiss();
        Toast.makeText(getApplicationContext(), getString(R.string.thanksReport), Toast.LENGTH_SHORT)
             .show();
    }

    private void deleteComment() {
        // Runs only from the dialog's delete entry, which is listed only after epComment has
        // loaded.
        commentDeleteApi = new CommentDeleteApi(epComment.get_id());
        NetworkMgr.getInstance().startSync(commentDeleteApi);

        progressDialog = ProgressDialog.show(this,
                                             getString(R.string.pleaseWait),
                                             getString(R.string.deleteProcess), false, true);
    }

    /**
     * Simple share main commentcontent and commentId
     */
    private void shareComment() {
        if (epComment != null) {
            int MAX_LENGTH = 140;
            StringBuilder builder = new StringBuilder().append("#").append(
                    epComment.getEp().getAnimeName()).append(
                    "#").append(" 第").append(epComment.getEp().getNumber()).append(
                    "话：").append(":content").append(
                    " #布丁动画# ").append(
                    "http://anime-share.example/ep_comment/").append(epComment.get_id()).append("/");
            // Same truncation as showShareWindow, except the link with its trailing '/' is part of
            // the template here and uses up the 140-character budget.
            int offset = MAX_LENGTH - builder.length();
            if (offset <= 0) {
                return;
            }

            String content = epComment.getContent();
            if (content.length() > offset) {
                content = content.substring(0, offset) + "...";
            }

            String shareText = builder.toString().replace(":content", content);

            ShareComponent shareComponent = new ShareComponent(this);
            shareComponent.shareMessage(shareText);
        }
    }

    private void sendReply() {
        TrackUtil.trackEvent("comment", "reply.click");
        // Sign-in is checked live rather than through currentUser, so a login made while on this
        // screen counts.
        if (DataReader.getInstance().getCurrentUser() == null) {
            LoginReminderWindow.init(this).show();
        } else {
            String content = replyEdit.getText().toString().trim();
            // Whitespace-only input is trimmed to empty and only raises the prompt.
            if (TextUtils.isEmpty(content)) {
                showToast(getString(R.string.replyEmptyPrompt));
            } else {
                commentReplyApi = new CommentReplyApi(commentId, content, relatedReplyId);
                NetworkMgr.getInstance().startSync(commentReplyApi);
            }
        }
    }

    private void diggComment(View view) {
        if (DataReader.getInstance().getCurrentUser() == null) {
            TrackUtil.trackEvent("comment", "vote.click_not.login");
            LoginReminderWindow.init(this).show();
        } else if (epComment != null) {
            ImageView imageView = (ImageView) view.findViewById(R.id.diggIcon);
            TextView voteText = (TextView) view.findViewById(R.id.diggText);
            // The icon's selected state decides between vote and unvote. The count and icon change
            // before the request finishes, and onApiCallFinished undoes the change if the request
            // fails.
            if (imageView.isSelected()) {
                TrackUtil.trackEvent("comment", "unvote.click");
                voteApi = new CommentUnvoteApi(epComment.get_id());
                // Parses the displayed count. Example: "5" becomes 4 on unvote or 6 on vote.
                voteText.setText("" + (Integer.parseInt(voteText.getText().toString()) - 1));
                imageView.setSelected(false);
            } else {
                TrackUtil.trackEvent("comment", "vote.click");
                voteApi = new CommentVoteApi(epComment.get_id());
                voteText.setText("" + (Integer.parseInt(voteText.getText().toString()) + 1));
                imageView.setSelected(true);
            }
            NetworkMgr.getInstance().startSync(voteApi);
        }
    }

    @Override
    public void onApiCallFinished(ApiCallResponse<?> response) {
        // Responses are told apart by comparing object identity with the stored API instances. A
        // response from a replaced instance matches nothing and is ignored.
        if (response.getApi() == commentDetailApi) {
            if (response.isSucceeded() && response.getData() != null) {
                epComment = (EpComment) response.getData();
                loadCommentReply();
            }
        } else if (response.getApi() == commentVoteListApi) {
            if (response.isSucceeded() && response.getData() != null) {
                commentVotes = (CommentVote[]) response.getData();
                loadVoteView();
            }
        } else if (response.getApi() == commentReplyApi) {
            if (response.isSucceeded() && response.getData() != null) {
                showToast(getString(R.string.commentSuccess));
                replyEdit.setText("");
                replyEdit.setHint(getString(R.string.reply_author));
                // Toggles the soft keyboard after a successful reply, then reloads the list from
                // its first page so the new reply appears.
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
                loadReplyList();
            }
        } else if (response.getApi() == voteApi) {
            if (response.isSucceeded() && response.getData() != null) {
                // After a successful vote or unvote, the vote list is requested again so the
                // avatar row shows the change. If no detail request was ever made, a fresh
                // vote-list request is created first.
                if (commentDetailApi == null) {
                    commentVoteListApi = new CommentVoteListApi(commentId);
                }
                NetworkMgr.getInstance().startSync(commentVoteListApi);
            } else if (!response.isSucceeded()) {
                // A failed unvote means the user had voted, so the selection comes back and the
                // count goes up again. Example: 5 shown as 4 after unvote, failure sets it back to
                // 5. A failed vote subtracts 1.
                boolean voted = voteApi instanceof CommentUnvoteApi;
                diggIcon.setSelected(voted);
                diggText.setText("" + (Integer.parseInt(diggText.getText().toString()) + (voted ? 1 : -1)));
            }
        } else if (response.getApi() == commentDeleteApi) {
            // Work is only done while the cancelable progress dialog is still showing. If the user
            // dismissed it, the response is dropped and the activity stays open, as it does when
            // the delete fails.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                if (response.isSucceeded()) {
                    Toast.makeText(getApplicationContext(), "吐槽删除成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    showToast(getString(R.string.deleteFailure));
                }
            }
        }
    }

    private void loadVoteView() {
        // Hides the divider when nobody has voted.
        if (commentVotes.length == 0) {
            voteLine.setVisibility(View.GONE);
        }
        // Old avatars are cleared first because the vote list is reloaded after each vote and on
        // refresh.
        voteContainer.removeAllViews();

        // Shows at most the first 8 voters, each as a 32dp circular avatar with a 12dp right
        // margin. Each avatar is tagged with the voter's id.
        for (int index = 0; index < Math.min(commentVotes.length, 8); index++) {
            CommentVote commentVote = commentVotes[index];
            CircleImageView imageView = (CircleImageView) getLayoutInflater().inflate(R.layout.circleimage_item,
                                                                                      null);
            imageView.setTag(R.id.userImage, commentVote.getUser().get_id());
            imageView.setTag(R.id.name, "comment");
            AvatarLoader.getInstance().displayAvatar(commentVote.getUser(),
                                                     imageView,
                                                     DensityUtil.dip2px(this, 32));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 32),
                                                                         DensityUtil.dip2px(this,
                                                                                            32));
            lp.setMargins(0, 0, DensityUtil.dip2px(this, 12), 0);
            voteContainer.addView(imageView, lp);
        }
        voteContainer.setVisibility(View.VISIBLE);
    }

    private void followUser() {
        if (currentUser == null) {
            LoginReminderWindow.init(this).show();
        } else if (epComment != null) {

            AbsApi<Serializable> followApi;
            // Follow or unfollow is chosen from the button's current state, and the state flips at
            // once. The request is local and no branch of onApiCallFinished matches it, so a
            // failure leaves the new state shown.
            if (!followBtn.isSelected()) {
                TrackUtil.trackEvent(TAG, "unfollow");
                followApi = new UserFollowApi(epComment.getUser().get_id());
                followBtn.setSelected(true);
            } else {
                TrackUtil.trackEvent(TAG, "follow");
                followApi = new UserUnfollowApi(epComment.getUser().get_id());
                followBtn.setSelected(false);
            }

            NetworkMgr.getInstance().startSync(followApi);

        }
    }

    @Override
    public void onClick(String emotion) {
        // Callback from the emotion panel that appends the chosen emotion text to the end of the
        // reply, not at the cursor.
        replyEdit.append(emotion);
    }
}
