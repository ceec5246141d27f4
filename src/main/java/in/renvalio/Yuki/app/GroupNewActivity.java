/*
 * Shows one group's page: a header with name, intro, owner and vice-owners, a join or quit button,
 * a paged list of the group's topics under three sort tabs, and a full-screen pager for topic
 * images. onCreate reads groupId from the Intent and builds the Retrofit APIs. initView then wires
 * the views and calls startHttpRequest, which requests the group info and, without waiting for it,
 * the first topic page. The chosen tab sets currentType, and both pull-to-refresh and the return
 * from posting reload with it. The list adapter opens the image pager through imageScanListener,
 * and the pager's current index is shared by download, block and thumbnail refresh.
 */
package in.renvalio.Yuki.app;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.renderscript.RenderScript;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.GroupReportApi;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.apiv2.GroupAPI;
import in.renvalio.Yuki.apiv2.TopicAPI;
import in.renvalio.Yuki.app.listener.ApiCallListener;
import in.renvalio.Yuki.app.share.SharePopWindow;
import in.renvalio.Yuki.app.widget.ApiLoader;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.constant.IntentKeyConstants;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Group;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.data.Topic;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.AvatarLoader;
import in.renvalio.Yuki.misc.StorageUtils;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.CircleImageView;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.network.NetworkMgr;
import in.renvalio.peterson.network.NetworkUtils;
import in.renvalio.peterson.view.ExtendedViewPager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apmem.tools.layouts.FlowLayout;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/**
 * Registers itself with NetworkMgr in onCreate and removes itself in onDestroy. Its
 * onApiCallFinished is empty, so the group, topic and join calls report back only through their
 * own BaseApiListener callbacks.
 */
public class GroupNewActivity extends BaseActivity implements View.OnClickListener, NetworkMgr.OnApiCallFinishedListener {

    private final int REQ_CODE_POST_TOPIC = 10009;
    private TextView titleTextView;
    private ImageView joinBtn;
    private ImageView moreBtn;
    /**
     * Set to true in startHttpRequest when the loaded creator's id equals the current user's id.
     * Nothing sets it back to false, so once set it stays true for the life of this screen and
     * keeps the image block button visible.
     */
    private boolean isAdmin = false;
    /**
     * Sort key that loadTopicList receives on refresh and after posting. The tabs set it to
     * "insertedTime desc", "replyTime desc" or "hot desc", and it starts as the
     * newest-insert-first key.
     */
    private String currentType = "insertedTime desc";
    private View seperate;
    private CircleImageView userImage;
    private User currentUser;
    private TextView tagIntroView;
    private TextView tagOwnerView;
    private View introView;
    private PullToRefreshLayout pullToRefreshLayout;
    private View loadingMoreView;
    private TopicListAdapter adapter;
    private ApiLoader<Topic> topicListLoader;
    private View hotLine;
    private View replyLine;
    private View newLine;
    private ImageView arrow;
    private ListView listView;
    private GroupAPI groupAPI;
    private TopicAPI topicAPI;
    private String groupId;
    private Group group;
    private FlowLayout viceOnwers;
    private ExtendedViewPager imageViewer;
    private View viewPagerContainer;
    private TouchImageAdapter viewPagerAdapter;
    private LinearLayout vowners;
    private AlertDialog menuDialog;
    private AlertDialog reportDialog;
    private Dialog shareDialog;
    private RenderScript rs;
    /**
     * Thumbnail layout of the topic whose images were last opened, stored by imageScanListener so
     * refreshReply can replace the blocked thumbnail inside it.
     */
    private LinearLayout images;
    /**
     * Index of the image in view, kept by onPageSelected and reloadImageAdapter. downloadImage,
     * blockImage and refreshReply all read it, so it must match the page the pager shows.
     */
    private int currentPagerPosition;
    private TextView blockBtn;
    /**
     * Id passed to scanImage along with the opened images; blockImage sends it to the server
     * together with the page index.
     */
    private String blockId;
    private AlertDialog confirmQuitDialog;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag);
        setUpLoadingView();
        NetworkMgr.getInstance().addOnApiCallFinishedListener(this);
        // groupId and both APIs must be assigned before initView, because initView ends by calling
        // startHttpRequest, which uses groupAPI and groupId at once.
        groupId = getIntent().getStringExtra("groupId");
        groupAPI = RetrofitAdapter.getInstance(getApplicationContext()).create(GroupAPI.class);
        topicAPI = RetrofitAdapter.getInstance().create(TopicAPI.class);
        TrackUtil.trackEvent("group", "pv", groupId, 0l);

        // The current user is read before the first load so that startHttpRequest can compare it
        // with the group creator to decide admin status.
        currentUser = DataReader.getInstance().getCurrentUser();
        initView();
        loadUserView();
    }

    private void initView() {
        // The RenderScript context created here is released in onDestroy.
        rs = RenderScript.create(getApplicationContext());
        titleTextView = (TextView) findViewById(R.id.naviTextView);
        findViewById(R.id.naviBackBtn).setOnClickListener(this);
        joinBtn = (ImageView) findViewById(R.id.nav_share_btn);
        joinBtn.setOnClickListener(this);
        moreBtn = (ImageView) findViewById(R.id.naviRightBtn);
        // The more button stays hidden until startHttpRequest has the group, since showMoreDialog
        // and its handler read group fields.
        moreBtn.setVisibility(View.GONE);
        moreBtn.setOnClickListener(this);
        seperate = findViewById(R.id.seperate);
        seperate.setVisibility(View.GONE);
        userImage = (CircleImageView) findViewById(R.id.userImage);
        findViewById(R.id.commentBtn).setOnClickListener(this);
        tagIntroView = (TextView) findViewById(R.id.tagIntro);
        tagOwnerView = (TextView) findViewById(R.id.ownerName);
        introView = findViewById(R.id.introCon);
        viceOnwers = (FlowLayout) findViewById(R.id.viceOwnerCon);
        vowners = (LinearLayout) findViewById(R.id.viceOwners);
        introView.setVisibility(View.GONE);
        arrow = (ImageView) findViewById(R.id.arrow);
        imageViewer =(ExtendedViewPager) findViewById(R.id.imageViewer);
        viewPagerContainer = findViewById(R.id.viewPagerContainer);


        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptrLayout);
        setUpPullToRefreshLayout(pullToRefreshLayout);
        // The footer spinner is added with isSelectable false so it cannot be clicked as an item;
        // the ApiLoader callbacks show and hide it around each page load.
        loadingMoreView = getLayoutInflater().inflate(R.layout.loading_more_progress_layout, null);

        listView = (ListView) findViewById(R.id.ptrList);
        listView.addFooterView(loadingMoreView,null,false);
        listView.setFooterDividersEnabled(false);
        View taglistHeader = getLayoutInflater().inflate(R.layout.tag_list_header, null);
        // Only one of these three underlines is visible after a tab click, marking the active
        // sort.
        hotLine = taglistHeader.findViewById(R.id.hotLine);
        hotLine.setOnClickListener(this);
        replyLine = taglistHeader.findViewById(R.id.replyLine);
        replyLine.setOnClickListener(this);
        newLine = taglistHeader.findViewById(R.id.latestLine);
        newLine.setOnClickListener(this);
        // With this header, ListView position 0 is the header row, which is why the item click
        // subtracts one before passing the position on.
        listView.addHeaderView(taglistHeader);
        listView.setOverscrollHeader(null);
        listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);

        taglistHeader.findViewById(R.id.hotTag).setOnClickListener(this);
        taglistHeader.findViewById(R.id.replyTag).setOnClickListener(this);
        taglistHeader.findViewById(R.id.latestTag).setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView's wrapping adapter returns null from getItem for the header and
                // footer rows, so only real topic rows open TopicActivity.
                Topic topic = (Topic) parent.getAdapter().getItem(position);
                if (topic != null) {
                    Intent intent = new Intent(getApplicationContext(), TopicActivity.class);
                    intent.putExtra("topicId", topic.get_id());
                    intent.putExtra("TAG", "group");
                    if (group.getCreator() != null)
                        intent.putExtra("creatorId", group.getCreator().get_id());
                    // The index sent as "pos" is the ListView position less the header row. It
                    // comes back in the result Intent and is used as the adapter list index to
                    // remove in onActivityResult.
                    intent.putExtra("pos", position - 1);

                    // Started for result so that a deletion inside TopicActivity comes back as
                    // RESULT_DELETED to onActivityResult.
                    startActivityForResult(intent, IntentKeyConstants.REQ_TOPIC);

                }

            }
        });

        findViewById(R.id.dismissBtn).setOnClickListener(this);
        findViewById(R.id.downloadBtn).setOnClickListener(this);
        imageViewer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Tracks the page the user swipes to, so download and block act on the image
                // currently in view.
                currentPagerPosition =i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        blockBtn = (TextView) findViewById(R.id.forbiddenImage);
        blockBtn.setOnClickListener(this);

        // initView ends by starting the first load, so every view field that the load callbacks
        // use must be assigned above this call.
        startHttpRequest();

    }


    @Override
    protected void onRefreshStarted(View view) {
        // Pull-to-refresh reloads both the group info and the topic list through startHttpRequest.
        startHttpRequest();
    }

    private void startHttpRequest() {

        // The group info request and the topic list load run independently, so the list may arrive
        // before the group field is set.
        groupAPI.loadGroupInfo(groupId, new BaseApiListener<Group>() {
            @Override
            protected void onApiSuccess(Group loadedGroup) {
                // The first successful group load hides the full-screen loading view and reveals
                // mainView.
                loadingIndicator.setVisibility(View.GONE);

                findViewById(R.id.mainView).setVisibility(View.VISIBLE);
                group = loadedGroup;
                // A group with no creator, or a logged-out user, never makes isAdmin true.
                if (currentUser != null && group.getCreator() != null && currentUser.get_id().equals(group.getCreator().get_id()))
                    isAdmin = true;

                if (isAdmin)
                    blockBtn.setVisibility(View.VISIBLE);



                if (group != null) {
                    titleTextView.setText(group.getName());
                    joinBtn.setVisibility(View.VISIBLE);
                    moreBtn.setVisibility(View.VISIBLE);
                    tagIntroView.setText(group.getIntro());
                    if (group.getCreator() != null) {
                        tagOwnerView.setText(group.getCreator().getNickname());
                        tagOwnerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Router.sharedRouter().open("user/" + group.getCreator().get_id());
                            }
                        });
                    }
                    // The intro starts collapsed on every load; toggleIntro expands it with the
                    // arrow animation.
                    introView.setVisibility(View.GONE);
                    // The title, the intro and the arrow toggle the intro only when the intro has
                    // text. An empty or null intro hides the arrow and gives the title no click
                    // handler.
                    if (group.getIntro() != null && !group.getIntro().equals("")) {
                        titleTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                toggleIntro();

                            }
                        });
                        introView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                toggleIntro();

                            }
                        });
                        findViewById(R.id.arrow).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                toggleIntro();

                            }
                        });
                    } else {
                        findViewById(R.id.arrow).setVisibility(View.GONE);
                    }
                    // Cleared first so that a refresh rebuilds the vice-owner names instead of
                    // appending a second copy.
                    viceOnwers.removeAllViews();
                    if (group.getViceOwners() != null && group.getViceOwners().size() > 0) {
                        // Each vice-owner name opens that user's profile route; because user is
                        // final, each click handler keeps its own entry.
                        for (final User user : group.getViceOwners()) {
                            View v = getLayoutInflater().inflate(R.layout.vice_owner_name, null);
                            TextView viceName = (TextView) v.findViewById(R.id.ownerName);
                            viceName.setText(user.getNickname());
                            viceOnwers.addView(v);
                            viceName.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Router.sharedRouter().open("user/" + user.get_id());
                                }
                            });
                        }
                        viceOnwers.setVisibility(View.VISIBLE);
                        vowners.setVisibility(View.VISIBLE);
                    } else {
                        viceOnwers.setVisibility(View.GONE);
                        vowners.setVisibility(View.GONE);
                    }
                    // The join button's selected state means not joined, so a joined group shows
                    // unselected. joinGroupOperation reads the state the same way to choose
                    // between joining and quitting.
                    if (group.getJoined())
                        joinBtn.setSelected(false);
                    else
                        joinBtn.setSelected(true);
                    joinBtn.setVisibility(View.VISIBLE);
                    // This replaces the onClick(View) route set for nav_share_btn in initView.
                    // After loading, that button joins or quits, and sharing is reached from the
                    // more menu.
                    joinBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            joinGroupOperation();
                        }
                    });


                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {
                Toast.makeText(GroupNewActivity.this, "error", Toast.LENGTH_SHORT).show();
            }
        });
        // Reloads the list with the current sort, so a refresh keeps the tab the user chose.
        loadTopicList(currentType);
    }




    /**
     * Reads the current user again and shows its avatar at 36 dp converted to pixels. With no
     * logged-in user the image is left unchanged.
     */
    private void loadUserView() {

        currentUser = DataReader.getInstance().getCurrentUser();
        if (currentUser != null) {
            int size = DensityUtil.dip2px(this, 36);
            AvatarLoader.getInstance().displayAvatar(currentUser, userImage, size);
        }
    }




    /**
     * TopicListAdapter calls this when a topic's thumbnail is tapped. It passes the thumbnail
     * layout, an id, the tapped index and the image list. The layout and id are stored before the
     * pager opens so that later block and refresh calls act on that topic.
     */
    private ReplyImageScanListener imageScanListener = new ReplyImageScanListener() {
        @Override
        public void scanImage(LinearLayout imagesLayout, String id, int pos, Image[] imagesUrl) {
            images = imagesLayout;
            blockId = id;
            reloadImageAdapter(pos, imagesUrl);


        }
    };

    /**
     * A fresh TouchImageAdapter is built each time the pager opens, so it never shows a previously
     * opened topic's images. The position is stored directly here, not left to onPageSelected, so
     * the index used by download and block matches the shown page from the start.
     */
    private void reloadImageAdapter(int position, Image[] urls) {

        viewPagerAdapter = new TouchImageAdapter(this, urls);
        currentPagerPosition = position;
        imageViewer.setAdapter(viewPagerAdapter);
        viewPagerContainer.setVisibility(View.VISIBLE);
        imageViewer.setCurrentItem(position);
    }


    private void refreshReply() {
        // thumbnails are laid out in rows of four
        int y = currentPagerPosition/4;
        int x = currentPagerPosition%4;
        // The row index picks the child LinearLayout and the column picks the ImageView inside it.
        // For example, index 5 gives row 1 and column 1, the second thumbnail of the second row.
        ImageView image = (ImageView) ((LinearLayout) images.getChildAt(y)).getChildAt(x);
        image.setImageDrawable(getResources().getDrawable(R.drawable.image_blocked));
        Toast.makeText(getApplicationContext(),"图片被吃掉啦！",Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a new adapter and loader for selected topics, which are requested with
     * findSelectedTopicListsByGroupId and take no sort key; loadTopicList hands the hot key over
     * to here. The loader asks apiCallListener for each page by offset and limit, and it is passed
     * to the request as its own callback.
     */
    private void loadSelectList() {
        adapter = new TopicListAdapter(this);
        adapter.setImageScanListener(imageScanListener);
        adapter.setTAG("group");
        listView.setAdapter(adapter);
        topicListLoader = new ApiLoader<Topic>(adapter, listView);
        ApiCallListener apiCallListener = new ApiCallListener() {
            @Override
            public void call(int offset, int limit)
            {
              groupAPI.findSelectedTopicListsByGroupId(groupId,offset,limit,topicListLoader);
            }
        };
        topicListLoader.setOnLoadListener(new ApiLoader.OnLoadListener() {
            @Override
            public void onLoadingFailed() {
                loadingMoreView.setVisibility(View.GONE);
                // A failure is shown as a server error when the network is available and as a
                // network error otherwise.
                if (NetworkUtils.isNetworkAvailable(YukiApplication.getInstance()))
                    loadingIndicatorText.setText(getString(R.string.appServerError));
                else
                    loadingIndicatorText.setText(getString(R.string.networkError));

                pullToRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onLoadingFinished() {
                loadingMoreView.setVisibility(View.GONE);
                // An empty result shows the prompt to start the first topic and drops the
                // dividers; otherwise the dividers return and the text is hidden.
                if (adapter.getCount() == 0) {
                    loadingIndicatorText.setVisibility(View.VISIBLE);
                    listView.setDividerHeight(0);
                    loadingIndicatorText.setText(getString(R.string.startFirstTopic));
                }
                else {
                    listView.setDividerHeight(1);
                    loadingIndicatorText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingSucceeded() {
                loadingMoreView.setVisibility(View.GONE);
                listView.setDividerHeight(1);
                loadingIndicatorText.setVisibility(View.GONE);
                pullToRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onStartLoading() {
                listView.setDividerHeight(0);
                loadingMoreView.setVisibility(View.VISIBLE);

            }
        });

        topicListLoader.setApiCallListener(apiCallListener);
        topicListLoader.setOnLoadListener(new ApiLoader.OnLoadListener() {
            @Override
            public void onLoadingFailed() {
                loadingMoreView.setVisibility(View.GONE);
                if (NetworkUtils.isNetworkAvailable(YukiApplication.getInstance()))
                    loadingIndicatorText.setText(getString(R.string.appServerError));
                else
                    loadingIndicatorText.setText(getString(R.string.networkError));
                pullToRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onLoadingFinished() {
                loadingMoreView.setVisibility(View.GONE);
                if (adapter.getCount() == 0) {
                    loadingIndicatorText.setVisibility(View.VISIBLE);
                    listView.setDividerHeight(0);
                    loadingIndicatorText.setText(getString(R.string.startFirstTopic));
                }
                else {
                    listView.setDividerHeight(1);
                    loadingIndicator.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingSucceeded() {
                listView.setDividerHeight(1);
                loadingMoreView.setVisibility(View.GONE);
                loadingIndicator.setVisibility(View.GONE);
                pullToRefreshLayout.setRefreshing(false);

            }

            @Override
            public void onStartLoading() {
                listView.setDividerHeight(0);
                loadingMoreView.setVisibility(View.VISIBLE);

            }
        });

        // init comes last, after the call listener and the load listener are set, so the first
        // page is requested with both in place.
        topicListLoader.init();

    }


    /**
     * The hot key goes to loadSelectList; any other key is sent to findTopicListsByGroupId as the
     * server sort. A new adapter replaces the old one on each call, so switching tabs or
     * refreshing starts with an empty list and a loader at its first page.
     */
    private void loadTopicList(final String sort) {
        if ("hot desc".equals(sort)) {
            loadSelectList();
            return;
        }
        adapter = new TopicListAdapter(this);
        adapter.setImageScanListener(imageScanListener);
        adapter.setTAG("group");
        listView.setAdapter(adapter);
        topicListLoader = new ApiLoader<Topic>(adapter, listView);
        ApiCallListener apiCallListener = new ApiCallListener() {
            @Override
            public void call(int offset, int limit) {
                groupAPI.findTopicListsByGroupId(groupId,sort,offset,limit,topicListLoader);

            }
        };

        topicListLoader.setApiCallListener(apiCallListener);
        topicListLoader.setOnLoadListener(new ApiLoader.OnLoadListener() {
            @Override
            public void onLoadingFailed() {
                loadingMoreView.setVisibility(View.GONE);
                loadingIndicator.setVisibility(View.GONE);
                if (NetworkUtils.isNetworkAvailable(YukiApplication.getInstance()))
                    loadingIndicatorText.setText(getString(R.string.appServerError));
                else
                    loadingIndicatorText.setText(getString(R.string.networkError));
                pullToRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onLoadingFinished() {
                loadingMoreView.setVisibility(View.GONE);
                // With no topics, the loading view is made visible to carry the first-topic
                // prompt, and the dividers are dropped.
                if (adapter.getCount() == 0) {
                    loadingIndicator.setVisibility(View.VISIBLE);
                    listView.setDividerHeight(0);
                    loadingIndicatorText.setText(getString(R.string.startFirstTopic));
                }
                else {
                    listView.setDividerHeight(1);
                    loadingIndicator.setVisibility(View.GONE);}
            }

            @Override
            public void onLoadingSucceeded() {
                listView.setDividerHeight(1);
                loadingMoreView.setVisibility(View.GONE);
                loadingIndicator.setVisibility(View.GONE);
                pullToRefreshLayout.setRefreshing(false);

            }

            @Override
            public void onStartLoading() {
                // Dividers are set to zero pixels while a page loads and back to one pixel once
                // rows arrive.
                listView.setDividerHeight(0);
                loadingMoreView.setVisibility(View.VISIBLE);

            }
        });


        topicListLoader.init();
    }


    @Override
    protected void onDestroy() {
        // Unregisters from NetworkMgr and frees the RenderScript context created in initView.
        super.onDestroy();
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(this);
        rs.destroy();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id for each view that initView registered with this activity as click
        // listener.
        switch (v.getId()) {
            case R.id.downloadBtn:
                downloadImage();
                break;
            case R.id.naviBackBtn:
                // The title-bar back button closes the image pager first when it is open and
                // leaves the screen otherwise; onKeyDown does the same for the hardware back key.
                if(viewPagerContainer.getVisibility()==View.VISIBLE){
                    viewPagerContainer.setVisibility(View.GONE);
                }else
                    finish();
                break;
            case R.id.naviRightBtn:
                showMoreDialog();
                break;
            case R.id.commentBtn:
                postTopic();
                break;
            case R.id.forbiddenImage:
                blockImage();
                break;
            case R.id.dismissBtn:
                viewPagerContainer.setVisibility(View.GONE);
                // Dismiss also cancels and releases the pager adapter, whereas the back paths only
                // hide the container.
                viewPagerAdapter.cancel();
                viewPagerAdapter.destroy();
                break;

            case R.id.nav_share_btn:
                showShareDialog();
                break;

            case R.id.latestTag:
                // Each tab shows only its own underline and reloads the list; the latest tab sorts
                // by insert time, newest first.
                hotLine.setVisibility(View.GONE);
                newLine.setVisibility(View.VISIBLE);
                replyLine.setVisibility(View.GONE);
                loadTopicList("insertedTime desc");
                currentType = "insertedTime desc";
                break;

            case R.id.replyTag:
                loadTopicList("replyTime desc");
                hotLine.setVisibility(View.GONE);
                replyLine.setVisibility(View.VISIBLE);
                newLine.setVisibility(View.GONE);
                currentType = "replyTime desc";

                break;

            case R.id.hotTag:
                loadSelectList();
                hotLine.setVisibility(View.VISIBLE);
                newLine.setVisibility(View.GONE);
                replyLine.setVisibility(View.GONE);
                // Pull-to-refresh and returning from posting call loadTopicList with currentType.
                // With this value loadTopicList hands over to loadSelectList and its
                // selected-topics call.
                currentType = "hot desc";

                break;
            default:
                break;
        }
    }

    private void blockImage() {

        // Asks the server to block the image at currentPagerPosition for the id saved by
        // imageScanListener. On success the pager closes and refreshReply swaps in the blocked
        // thumbnail; on failure only a toast is shown.
        topicAPI.blockTopicImage(blockId, currentPagerPosition, new BaseApiListener<Serializable>() {
            @Override
            protected void onApiSuccess(Serializable success) {
                viewPagerContainer.setVisibility(View.GONE);
                refreshReply();

            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {
                Toast.makeText(getApplicationContext(),"没吃下去555...",Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Menu indices depend on how showMoreDialog built the list. For the creator, 0 manages, 1
     * shares and 2 reports. For anyone else, 0 shares, 1 reports and 2 applies for ownership, an
     * option the list offers only when the group has no creator. The same creator check is
     * repeated here so that each index maps to the right action.
     */
    private DialogInterface.OnClickListener onDialogSelect = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    if (currentUser != null && group.getCreator() != null && currentUser.get_id().equals(group.getCreator().get_id())) {
                        jumptoModifyGroup();
                    } else
                        showShareDialog();
                    break;
                case 1:
                    if (currentUser != null && group.getCreator() != null && currentUser.get_id().equals(group.getCreator().get_id())) {
                        showShareDialog();
                    } else {
                        menuDialog.dismiss();
                        showReportDialog();
                    }
                    break;
                case 2:
                    if (currentUser != null && group.getCreator() != null && currentUser.get_id().equals(group.getCreator().get_id())) {
                        menuDialog.dismiss();
                        showReportDialog();
                        break;
                    } else {
                        // For a non-creator, index 2 exists only when there is no creator, and
                        // this check opens the apply screen just in that case.
                        if (group.getCreator() == null) {
                            Intent intent = new Intent(getApplicationContext(), ApplyGroupOwnerActivity.class);
                            intent.putExtra("groupId", group.get_id());
                            startActivity(intent);
                        }
                        break;
                    }

            }

        }

    };

    /**
     * Builds the options from the current user and group on every call. The management page comes
     * first for the creator, then share and report, then apply-for-ownership when there is no
     * creator. The dialog is kept in menuDialog so onDialogSelect can dismiss it before opening
     * the report dialog.
     */
    private void showMoreDialog() {
        List<String> choicelist = new ArrayList<>();
        if (currentUser != null && group.getCreator() != null && currentUser.get_id().equals(group.getCreator().get_id())) {
            choicelist.add("组长管理页面");

        }
        choicelist.add("分享");
        choicelist.add("举报");
        if (group.getCreator() == null)
            choicelist.add("申请组长");
        String[] choices = new String[choicelist.size()];
        choicelist.toArray(choices);
        menuDialog = new AlertDialog.Builder(this).setTitle("选项").setItems(choices, onDialogSelect).create();
        menuDialog.show();

    }

    /**
     * Passes the whole loaded group object to the edit screen as an extra.
     */
    private void jumptoModifyGroup() {
        Intent modifyIntent = new Intent(getApplicationContext(), ModifyGroupActivity.class);
        modifyIntent.putExtra("group", group);
        startActivity(modifyIntent);
    }

    /**
     * Indices 0 to 3 pick the reason text sent with the report. Index 4 is cancel and returns
     * before any report is made. The report goes through NetworkMgr.startSync, and the success
     * toast is shown right after that call returns.
     */
    private DialogInterface.OnClickListener onReportDialogSelect = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            String desc = "";
            switch (which) {
                case 0:
                    desc = "缺乏管理";
                    break;

                case 1:
                    desc = "管理混乱";
                    break;

                case 2:
                    desc = "氛围不佳";
                    break;

                case 3:
                    desc = "主题偏离";
                    break;
                case 4:
                    reportDialog.dismiss();
                    return;

                default:
                    break;

            }
            GroupReportApi groupReportApi = new GroupReportApi(groupId, desc);
            NetworkMgr.getInstance().startSync(groupReportApi);
            Toast.makeText(getApplicationContext(), "举报成功", Toast.LENGTH_SHORT).show();
            reportDialog.dismiss();
        }
    };

    private void showReportDialog() {
        // The order of these labels must match the cases in onReportDialogSelect, with cancel last
        // at index 4.
        List<String> choicelist = new ArrayList<>();
        choicelist.add("缺乏管理");
        choicelist.add("管理混乱");
        choicelist.add("氛围不佳");
        choicelist.add("主题偏离");
        choicelist.add("取消");
        String[] choices = new String[choicelist.size()];
        choicelist.toArray(choices);
        reportDialog = new AlertDialog.Builder(this).setTitle("举报理由").setItems(choices, onReportDialogSelect).create();
        reportDialog.show();

    }

    private void showShareDialog() {

        // The dialog is built once and kept in shareDialog, so later calls show the same dialog
        // with the text from the first build, even after a refresh.
        if (shareDialog == null) {
            final int MAX_LENGTH = 140;
            StringBuilder builder = new StringBuilder();
            builder.append("@示例账号 的 #").append(group.getName())
                    .append("# ").append("小组超好玩，快来一起愉♂快♂地♂玩♂耍~")
                    .append("  ").append("http://share.example/group/").append(group.get_id());
            // The room left for the intro is MAX_LENGTH minus the built length. For example, with
            // 60 characters built and a 200-character intro, 80 characters are kept and "..." is
            // added, forming the replacement for any ":content" marker.
            int currentLength = builder.length();
            String intro = group.getIntro() != null ? group.getIntro() : "";
            String message = builder.toString().replace(":content", intro.substring(0,
                    Math.min(intro.length(), MAX_LENGTH - currentLength)) + "...");
            // inner is an in-app route for the group, passed to the share window along with the
            // web link, the title and the intro.
            String inner = "pudding://group/" + group.get_id();
            final String title = "『" + group.getName() + "』小组";
            shareDialog = SharePopWindow.initPopupshareWindow(this, "http://share.example/group/" + groupId, message, group.getIcon() !=null ? group.getIcon().getUrl() :null, title, group.getIntro(), inner);
        }
        shareDialog.show();
    }


    /**
     * Copies src to dst in 1024-byte chunks until read reports no more bytes. The nested finally
     * blocks close the output first and the input last, even when a read or write throws.
     */
    public void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }

    }

    /**
     * Saves the image at currentPagerPosition into a CrazyPudding folder under the storage root,
     * with a random UUID file name. If the image loader's disk cache already holds the file, its
     * bytes are copied as they are; otherwise the image is loaded and written as a JPEG at quality
     * 100. Both paths then send a media scanner broadcast so the new file appears in galleries.
     */
    private void downloadImage() {
        // The saving toast is shown before any check, so a failure toast follows it when something
        // goes wrong.
        Toast.makeText(this, getString(R.string.savingPictures), Toast.LENGTH_SHORT).show();
        Image image = (Image) viewPagerAdapter.getItem(currentPagerPosition);
        if (image == null) {
            Toast.makeText(this, "保存图片失败" , Toast.LENGTH_SHORT).show();
            return;
        }

        File cacheImage = DiskCacheUtils.findInCache(image.getUrl(), ImageLoader.getInstance().getDiskCache());
        if (cacheImage != null) {
            try {
                String filePath= StorageUtils.SDCARD_ROOT + "/CrazyPudding";
                File dir = new File(filePath);
                // mkdirs also creates any missing parent folders of the save folder.
                if(!dir.exists())
                    dir.mkdirs();
                String imagePath = filePath+"/" + UUID.randomUUID() + ".jpg";
                File file = new File(imagePath);
                file.createNewFile();
                copy(cacheImage,file);
                Toast.makeText(this, getString(R.string.imageSaveTo) + imagePath, Toast.LENGTH_SHORT).show();
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                        .fromFile(file)));

            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.imageSaveFailure), Toast.LENGTH_SHORT).show();
            }

        } else {
            // Only onLoadingComplete is overridden, so the save step runs only when the image has
            // loaded.
            ImageLoader.getInstance().loadImage(image.getUrl(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    FileOutputStream fos = null;
                    try {
                        String filePath= StorageUtils.SDCARD_ROOT + "/CrazyPudding";
                        File dir = new File(filePath);
                        if(!dir.exists())
                            dir.mkdirs();
                        String imagePath = filePath+"/" + UUID.randomUUID() + ".jpg";
                        File file = new File(imagePath);
                        file.createNewFile();
                        fos = new FileOutputStream(file);
                        loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        Toast.makeText(GroupNewActivity.this, getString(R.string.imageSaveTo) + imagePath, Toast.LENGTH_SHORT).show();
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                .fromFile(file)));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(GroupNewActivity.this, getString(R.string.imageSaveFailure), Toast.LENGTH_SHORT).show();
                    } finally {
                        // The stream is flushed and closed in finally so the file handle is
                        // released whether or not compress or the toast threw.
                        if (fos != null) {
                            try {
                                fos.flush();
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            });
        }

    }



    private void postTopic(){
        // Started for result so onActivityResult reloads the list with currentType when the post
        // screen returns; group must already be loaded, since its name is passed along.
        Intent intent = new Intent(this, TopicPostActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupName", group.getName());
        startActivityForResult(intent, IntentKeyConstants.REQ_POST_TOPIC);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request USER_INFO_REQUEST re-reads the current user and reloads the avatar.
        if (requestCode == IntentKeyConstants.USER_INFO_REQUEST) {
            loadUserView();
        }
        else if(requestCode == IntentKeyConstants.REQ_POST_TOPIC){
            // Request REQ_POST_TOPIC comes from postTopic. It reloads the list with the sort last
            // chosen.
            loadTopicList(currentType);
        }else if(resultCode == TopicActivity.RESULT_DELETED){
            // Removes the row at the index that TopicActivity sent back as pos, which is the list
            // index from the item click; 0 is used when the extra is missing.
            adapter.getListData().remove(data.getIntExtra("pos", 0));
            Log.i("devtag", "delete" + data.getIntExtra("pos", 0));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onApiCallFinished(ApiCallResponse<?> response) {
    }



    /**
     * Requires a logged-in user and shows the login reminder otherwise. An unselected button means
     * joined and leads to the quit confirmation. A selected one sends the join request and, on
     * success, switches the button to joined.
     */
    private void joinGroupOperation() {
        currentUser = DataReader.getInstance().getCurrentUser();
        if (currentUser == null) {
            LoginReminderWindow.init(this).show();
        } else if(!joinBtn.isSelected()){
            confiremUnfoGroup();
        }else {
            groupAPI.joinGroupByGroupId(groupId,new BaseApiListener<Serializable>() {
                @Override
                protected void onApiSuccess(Serializable serializable) {
                    joinBtn.setSelected(false);
                    Toast.makeText(getApplicationContext(), "成功加入小组", Toast.LENGTH_SHORT).show();
                }

                @Override
                protected void onApiFailure(ApiErrorMessage message) {
                    // Shows the server's description when there is one, and a generic join-failure
                    // text otherwise.
                    if(message != null && message.getDescription()!=null)
                        showToast(message.getDescription());
                    else
                        showToast("加入小组失败");
                }
            });
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rtn;
        if (keyCode == KeyEvent.KEYCODE_BACK && viewPagerContainer.getVisibility()==View.VISIBLE) {
            viewPagerContainer.setVisibility(View.GONE);
            rtn = true;
        } else {
            rtn = super.onKeyDown(keyCode, event);
        }

        return rtn;
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Asks for confirmation naming the group; only the positive button sends the quit request.
     */
    private void confiremUnfoGroup() {
        confirmQuitDialog = new AlertDialog.Builder(this).setTitle("退出小组确认").setMessage("确定要退出小组[" + group.getName() + "]吗?").setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // The button shows not-joined only once the server confirms the quit. On failure
                // it keeps the joined state.
                groupAPI.quitGroupByGroupId(groupId, new BaseApiListener<Serializable>() {
                    @Override
                    protected void onApiSuccess(Serializable serializable) {
                        joinBtn.setSelected(true);
                        Toast.makeText(GroupNewActivity.this, "成功退出小组", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage message) {
                        Toast.makeText(GroupNewActivity.this, message.getDescription(), Toast.LENGTH_SHORT).show();

                    }
                });
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                confirmQuitDialog.dismiss();
            }
        }).create();
        confirmQuitDialog.show();
    }


    /**
     * Rotates the arrow over 300 ms, from 0 to 180 degrees to open and back to 0 to close, and
     * changes the intro's visibility only when the rotation ends. The branch is chosen from the
     * intro's visibility at the moment of the tap.
     */
    private void toggleIntro() {
        if (introView.getVisibility() == View.GONE) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(arrow, "rotation", new float[]{0, 180});
            animator.setDuration(300);
            AnimatorSet animatorSet = new AnimatorSet();
            Log.i("devtag", "animation start");
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    introView.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animatorSet.playSequentially(animator);
            animatorSet.start();

        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(arrow, "rotation", new float[]{180, 0});
            AnimatorSet animatorSet = new AnimatorSet();
            animator.setDuration(300);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    introView.setVisibility(View.GONE);

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animatorSet.playSequentially(animator);
            animatorSet.start();
        }
    }


}
