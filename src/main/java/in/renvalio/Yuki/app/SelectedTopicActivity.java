/*
 * Shows one group's selected topics in a paged list, titled by that group's info, with a
 * full-screen image viewer, image saving and a way to post a new topic. onCreate registers the
 * activity with NetworkMgr, reads the group id and builds the group info call, and initView wires
 * the views and starts both requests. The group info response is matched in onApiCallFinished,
 * stored in group and reveals the main view. The topic list is paged by an HHApiListLoader that
 * reports progress through the shared footer button. Item clicks, posting and sharing read group,
 * which stays null until that response succeeds.
 */
package in.renvalio.Yuki.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.GroupInfoApi;
import in.renvalio.Yuki.api.TopicListApi;
import in.renvalio.Yuki.constant.IntentKeyConstants;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Group;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.data.Topic;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.AvatarLoader;
import in.renvalio.Yuki.misc.StorageUtils;
import in.renvalio.Yuki.view.CircleImageView;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.Yuki.view.ShareComponent;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.network.NetworkMgr;
import in.renvalio.peterson.network.NetworkUtils;
import in.renvalio.peterson.view.ExtendedViewPager;
import in.renvalio.peterson.view.HHApiListLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/**
 * Displays a group's selected topics and lets the user post a new topic.
 */
public class SelectedTopicActivity extends BaseActivity implements View.OnClickListener, NetworkMgr.OnApiCallFinishedListener {
    /**
     * Set only by a successful group info response; item clicks, postTopic and onDialogSelect read
     * it.
     */
    private Group group;
    private String groupId;
    /**
     * Kept as a field because onApiCallFinished picks out the group info response by comparing its
     * api with this exact instance.
     */
    private GroupInfoApi groupInfoApi;
    private ImageView moreBtn;
    private TextView titleTextView;
    private ListView listView;
    private View viewPagerContainer;
    /**
     * Replaced on every refresh; the previous loader is unregistered from NetworkMgr before the
     * new one is added.
     */
    private HHApiListLoader<Topic> topicListLoader;
    private PullToRefreshLayout pullToRefreshLayout;
    private TouchImageAdapter viewPagerAdapter;
    private ExtendedViewPager imageViewer;
    /**
     * Updated by the pager's page-change listener and used by downloadImage to pick the image to
     * save.
     */
    private int currentPagerPosition;
    private TopicListAdapter adapter;
    /**
     * Given to each new TopicListAdapter; a tapped image in a topic opens the viewer on that
     * image.
     */
    private ReplyImageScanListener imageScanListener = new ReplyImageScanListener() {
        @Override
        public void scanImage(LinearLayout imageContainer, String topicId, int position, Image[] images) {
            reloadImageAdapter(position, images);
        }
    };
    private CircleImageView userImage;
    private User currentUser;
    /**
     * One footer button shows every list status: loading, server or network error, and the
     * empty-group prompt.
     */
    private Button loadingReplyIndicator; // 用来做加载提示的


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        setUpLoadingView();

        // Registered before initView starts the requests, so the group info response reaches
        // onApiCallFinished.
        NetworkMgr.getInstance().addOnApiCallFinishedListener(this);

        groupId = getIntent().getStringExtra("groupId");
        groupInfoApi = new GroupInfoApi(groupId);

        initView();
        loadUserView();
    }

    private void initView() {
        titleTextView = (TextView) findViewById(R.id.naviTextView);
        findViewById(R.id.naviBackBtn).setOnClickListener(this);
        moreBtn = (ImageView)findViewById(R.id.nav_share_btn);
        moreBtn.setVisibility(View.GONE);
        moreBtn.setOnClickListener(this);
        userImage = (CircleImageView)findViewById(R.id.userImage);
        findViewById(R.id.commentBtn).setOnClickListener(this);
        imageViewer = (ExtendedViewPager) findViewById(R.id.imageViewer);
        viewPagerContainer = findViewById(R.id.viewPagerContainer);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptrLayout);
        setUpPullToRefreshLayout(pullToRefreshLayout);

        listView = (ListView) findViewById(R.id.ptrList);

        // The footer is added as not selectable and with null data, so it is never delivered as a
        // topic.
        loadingReplyIndicator = (Button) getLayoutInflater().inflate(R.layout.btn_loading_indicator, null);
        listView.addFooterView(loadingReplyIndicator, null, false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With a footer attached, the parent's adapter wraps the topic adapter and returns
                // null for the footer row, so the null check skips it.
                Topic topic = (Topic) parent.getAdapter().getItem(position);
                if (topic != null) {
                    Intent intent = new Intent(getApplicationContext(), TopicActivity.class);
                    intent.putExtra("topicId", topic.get_id());
                    // An empty string stands in for the creator id when the group has none; the
                    // admins list carries only user ids.
                    intent.putExtra("creatorId", group.getCreator() != null ? group.getCreator().get_id() : "");
                    ArrayList<String> admins = new ArrayList<String>();
                    for (User user: group.getAdministrators()) {
                        admins.add(user.get_id());
                    }
                    intent.putStringArrayListExtra("admins", admins);
                    startActivity(intent);
                }
            }
        });

        // set image viewer component
        findViewById(R.id.dismissBtn).setOnClickListener(this);
        findViewById(R.id.downloadBtn).setOnClickListener(this);
        // Only onPageSelected matters: it records which image is on screen for the download
        // button.
        imageViewer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                currentPagerPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // First load of the group info and the first page of selected topics.
        startHttpRequest();
    }

    @Override
    protected void onRefreshStarted(View view) {
        // Pull-to-refresh reloads the group info and rebuilds the topic list from the first page.
        startHttpRequest();
    }

    private void startHttpRequest() {
        NetworkMgr.getInstance().startSync(groupInfoApi);
        loadTopicList();
    }

    private void loadUserView() {
        currentUser = DataReader.getInstance().getCurrentUser();
        if (currentUser != null) { // load user image
            // The avatar is requested at 36dp converted to pixels for this screen's density.
            int size = DensityUtil.dip2px(this, 36);
            AvatarLoader.getInstance().displayAvatar(currentUser, userImage, size);
        }
    }

    /**
     * A new adapter is built for each tapped topic's images, then the viewer is shown and jumped
     * to the tapped index.
     */
    private void reloadImageAdapter(int position, Image[] images) {
        viewPagerAdapter = new TouchImageAdapter(this, images);
        imageViewer.setAdapter(viewPagerAdapter);
        viewPagerContainer.setVisibility(View.VISIBLE);
        imageViewer.setCurrentItem(position);
    }

    private void loadTopicList() {
        // Each load starts from an empty adapter, so a refresh drops the topics shown before.
        adapter = new TopicListAdapter(this);
        adapter.setImageScanListener(imageScanListener);
        // onLoadingFinished may have taken the footer out; it is put back before setAdapter, which
        // older ListView versions require.
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(loadingReplyIndicator, null, false);
        }
        listView.setAdapter(adapter);
        TopicListApi topicListApi = new TopicListApi(groupId, 0, 10);
        // Type 1 asks the topic list call for selected topics only.
        topicListApi.setType(1); // set type 1 to get selected topics
        if (topicListLoader != null) {
            // Unregistered so the old loader stops receiving responses and cannot fill a list it
            // no longer owns.
            NetworkMgr.getInstance().removeOnApiCallFinishedListener(topicListLoader);
        }
        topicListLoader = new HHApiListLoader<Topic>(adapter, listView, topicListApi);
        NetworkMgr.getInstance().addOnApiCallFinishedListener(topicListLoader);

        topicListLoader.setOnLoadListener(new HHApiListLoader.OnLoadListener() {
            @Override
            public void onLoadingFailed() {
                loadingReplyIndicator.setVisibility(View.VISIBLE);
                // With a network available the failure is shown as a server error, otherwise as a
                // network error.
                if (NetworkUtils.isNetworkAvailable(YukiApplication.getInstance())) {
                    loadingReplyIndicator.setText(getString(R.string.appServerError));
                } else {
                    loadingReplyIndicator.setText(getString(R.string.networkError));
                }

                // Ends the pull-to-refresh spinner whether the load came from a pull or not.
                pullToRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onLoadingFinished() {
                // No more pages to load. An empty adapter keeps the footer with the first-topic
                // prompt; otherwise the footer is taken out of the list until the next load.
                if (adapter.getCount() == 0) {
                    loadingReplyIndicator.setVisibility(View.VISIBLE);
                    loadingReplyIndicator.setText(getString(R.string.startFirstTopic));
                } else {
                    listView.removeFooterView(loadingReplyIndicator);
                    loadingReplyIndicator.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingSucceeded() {
                // The footer is hidden after each page; onStartLoading sets its text again for the
                // next page.
                loadingReplyIndicator.setVisibility(View.GONE);
                pullToRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onStartLoading() {
                loadingReplyIndicator.setText(getString(R.string.dataLoading));
            }
        });
        // Started only after the listener is set, so onStartLoading fires for the first page too.
        topicListLoader.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(this);
        // initView always runs loadTopicList, so topicListLoader is set by this point.
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(topicListLoader);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.naviBackBtn:
                // Back first closes an open image viewer and finishes the activity only when the
                // viewer is hidden.
                if (viewPagerContainer.getVisibility() == View.VISIBLE) {
                    viewPagerContainer.setVisibility(View.GONE);
                } else {
                    finish();
                }
                break;
            case R.id.commentBtn:
                postTopic();
                break;
            case R.id.dismissBtn:
                viewPagerContainer.setVisibility(View.GONE);
                break;
            case R.id.downloadBtn:
                downloadImage();
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the current image through ImageLoader and, once loaded, writes it as a JPEG at
     * quality 100 to a fixed folder under the storage root with a random UUID file name. The saved
     * path is toasted and a media scan broadcast is sent so the file shows up in gallery apps. Any
     * exception shows a failure toast, and the stream is flushed and closed in finally whenever it
     * was opened.
     */
    private void downloadImage() {
        Toast.makeText(this, getString(R.string.savingPictures), Toast.LENGTH_SHORT).show();
        final Image currentImage = (Image) viewPagerAdapter.getItem(currentPagerPosition);
        ImageLoader.getInstance().loadImage(currentImage.getUrl(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                FileOutputStream outputStream = null;
                try {
                    // The folder and any missing parents are created on first save.
                    String path = StorageUtils.SDCARD_ROOT + "/CrazyPudding";
                    File dir = new File(path);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // A random UUID name keeps repeated saves of the same image from overwriting
                    // one another.
                    path = path + "/" + UUID.randomUUID() + ".jpg";
                    File file = new File(path);
                    file.createNewFile();
                    outputStream = new FileOutputStream(file);
                    loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    Toast.makeText(SelectedTopicActivity.this, getString(R.string.imageSaveTo) + path, Toast.LENGTH_SHORT).show();

                    // Asks the media scanner to index the new file.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                    sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(SelectedTopicActivity.this, getString(R.string.imageSaveFailure), Toast.LENGTH_SHORT).show();
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.flush();
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * With no logged-in user a login reminder is shown; otherwise the post screen gets the group
     * id and name.
     */
    private void postTopic() {
        if (currentUser == null) {
            LoginReminderWindow.init(this).show();
        } else {
            Intent intent = new Intent(this, TopicPostActivity.class);
            intent.putExtra("groupId", groupId);
            intent.putExtra("groupName", group.getName());
            startActivity(intent);
        }
    }

    /**
     * Builds the share text and sends it to the platform picked in a dialog: index 0 for Sina
     * Weibo, 1 for QZone, anything else does nothing.
     */
    private DialogInterface.OnClickListener onDialogSelect = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            int MAX_LENGTH = 140;

            StringBuilder builder = new StringBuilder();

            builder.append("@")
                    .append(group.getCreator().getNickname())
                    .append("在 #布丁动画# 创建了 #")
                    .append(group.getName())
                    .append("# ")
                    .append(":content")
                    .append("  http://share.example");

            // The length includes the eight-character placeholder, which the intro later replaces.
            int currentLength = builder.length();

            String groupIntro = group.getIntro() != null ? group.getIntro() : "";
            // The intro keeps at most 140 minus the template length characters, never below zero.
            // Example: template 60 and intro 100 gives i = min(100, 80) = 80, an 83-character
            // intro with the ellipsis, and a 135-character message. The ellipsis is added even
            // when the whole intro fits.
            int i = Math.max(0, Math.min(groupIntro.length(), MAX_LENGTH - currentLength));
            String intro = groupIntro.substring(0, i) + "...";
            String message = builder.toString().replace(":content", intro);

            ShareComponent shareComponent = new ShareComponent(SelectedTopicActivity.this);

            switch (which) {
                case 0:
                    shareComponent.shareMessage(message, ShareSDK.getPlatform(SelectedTopicActivity.this, SinaWeibo.NAME)); break;
                case 1:
                    shareComponent.shareMessage(message, ShareSDK.getPlatform(SelectedTopicActivity.this, QZone.NAME)); break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code USER_INFO_REQUEST follows a login, so the avatar is reloaded for the
        // now-current user.
        if (requestCode == IntentKeyConstants.USER_INFO_REQUEST) { // user logined
            loadUserView();
        }
    }

    @Override
    public void onApiCallFinished(ApiCallResponse<?> response) {
        // Only the group info response is handled here; topic list responses go to the loader's
        // own listener.
        if (response.getApi() == groupInfoApi) {
            if (response != null && response.isSucceeded()) {
                // The loading view from BaseActivity is hidden and the main view shown only on
                // success, so a failed call leaves the loading view up.
                loadingIndicator.setVisibility(View.GONE);
                findViewById(R.id.mainView).setVisibility(View.VISIBLE);

                group = (Group) response.getData();
                titleTextView.setText(group.getName());
            }
        }
    }
}
