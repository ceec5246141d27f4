/*
 * Shows one episode of an anime: its playback sources, a download dialog and a paged comment list.
 * onCreate reads the anime and episode from the intent extras, gathers finished local downloads,
 * builds the views and then starts three API calls. Every response comes back through
 * onApiCallFinished, which tells them apart by comparing the response's API object by reference
 * with the fields that hold the requests. The episode response stores selectedEpId and loads hot
 * comments, and it adds one source button per video; a tap on a button requests play info and then
 * starts a player for a result. Returns from the player feed a play counter that can trigger a
 * survey dialog, and the download dialog's listeners share the currentVideo, currentSource and
 * currentQuality selection state.
 */
package in.renvalio.Yuki.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.WebVideoActivity;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.AnimeHotTagListApi;
import in.renvalio.Yuki.api.AnimeVideoDownloadableEpApi;
import in.renvalio.Yuki.api.EpCommentListApi;
import in.renvalio.Yuki.api.EpisodeApi;
import in.renvalio.Yuki.api.PlayNPSConfig;
import in.renvalio.Yuki.api.PlayNPSConfigApi;
import in.renvalio.Yuki.api.VideoPlayInfoApi;
import in.renvalio.Yuki.api.VideoWatchApi;
import in.renvalio.Yuki.constant.IntentKeyConstants;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.EpComment;
import in.renvalio.Yuki.data.Episode;
import in.renvalio.Yuki.data.HotTagList;
import in.renvalio.Yuki.data.LocalVideoTaskInfoList;
import in.renvalio.Yuki.data.Setting;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.Video;
import in.renvalio.Yuki.data.VideoPlayInfo;
import in.renvalio.Yuki.data.VideoQuality;
import in.renvalio.Yuki.data.VideoSection;
import in.renvalio.Yuki.download.v2.VideoDownloadMgr;
import in.renvalio.Yuki.download.v2.VideoDownloadV2Service;
import in.renvalio.Yuki.download.v2.data.VideoSectionInfo;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;
import in.renvalio.Yuki.misc.AvatarLoader;
import in.renvalio.Yuki.misc.CounterUtils;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.CircleImageView;
import in.renvalio.Yuki.view.LineBreakLayout;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.Yuki.view.RemarkReminderWindow;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.network.NetworkMgr;
import in.renvalio.peterson.network.NetworkUtils;
import in.renvalio.peterson.view.HHApiListLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/**
 * Registers itself with NetworkMgr in onCreate and unregisters in onDestroy, so every request
 * started here reports to the single onApiCallFinished callback.
 */
public class AnimeEpisodeActivity extends BaseActivity implements
        View.OnClickListener, NetworkMgr.OnApiCallFinishedListener {

    /**
     * Kept so that onApiCallFinished can recognise the episode response by reference.
     */
    private EpisodeApi episodeApi;

    private String animeId;
    /**
     * Read from the extras with a default of 0. It is used in the API requests, the title, the
     * watched-flag key and the matching of local download tasks.
     */
    private int epNumber;

    /**
     * Passed to both players and is not otherwise used here.
     */
    private int totalEpCount;
    private View headerView;
    private ListView listView;
    private EpisodeCommentAdapter adapter;
    /**
     * Footer of the comment list that shows loading, error or empty-list text. It is removed once
     * comments arrive and is added again on each reload.
     */
    private Button loadingIndicator;
    private TextView naviTitle;
    private View timeLine;
    private View hotLine;
    private View hotRemark;
    private View newRemark;
    private TextView promptText;
    private EpCommentListApi commentListApi;
    /**
     * Stays null until the hot tag response succeeds; it is then passed unchanged to the comment
     * editor.
     */
    private HotTagList hotTagList;
    private AnimeHotTagListApi hotTagListApi;
    private CircleImageView userImage;
    private User currentUser;
    private TextView commentBtn;
    /**
     * The chosen hint wrapped in '#' characters, or null when the response held no hints.
     */
    private String hintStr;
    /**
     * Replaced on every source tap, so only the newest request's response matches it in
     * onApiCallFinished.
     */
    private VideoPlayInfoApi playInfoApi;
    private TextView cacheBtn;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Paging loader for the current comment ordering. The previous loader is unregistered before a
     * new one is created.
     */
    private HHApiListLoader<EpComment> listLoader;

    private AnimeVideoDownloadableEpApi animeVideoDownloadableEpApi;

    private PlayNPSConfigApi playNPSConfigApi;
    /**
     * The second comma-separated entry of the survey configuration's URL field, opened when the
     * first dialog item is chosen.
     */
    private String playnpsurl;
    private AlertDialog NPSDialog;

    private String animeName;
    /**
     * The finished download task for exactly this episode. When it is null, no local source button
     * is added, and playLocalListener relies on it being non-null.
     */
    private VideoTaskInfo localInfo;

    /**
     * Every finished task of this anime, passed to the local player.
     */
    private LocalVideoTaskInfoList localInfos = new LocalVideoTaskInfoList();
    /**
     * Video selected in the download dialog. It starts as the first downloadable video and changes
     * on each source tap.
     */
    private Video currentVideo;
    private LinearLayout currentSource;
    /**
     * Selected quality button. Its text is compared with the quality descriptions when a download
     * starts.
     */
    private TextView currentQuality;

    private Bundle intentExtras = null;
    /**
     * Maps each source wording to its video. If two videos share a wording, the later one replaces
     * the earlier.
     */
    private Map<String, Video> qualityMap = new HashMap<String, Video>();

    private LineBreakLayout sourceContainer;
    private int currentQualityIndex;
    private Dialog downloadWindow;
    private Episode currentEp;

    private static final int MENU_HOT = 1;
    private static final int MENU_NEW = 2;
    /**
     * -1 means no ordering has been chosen yet; until then reloadCurrentComment returns without
     * loading anything.
     */
    private int MENU_CURRENT = -1;
    /**
     * Null until the episode response arrives. Comment requests and player extras are built from
     * it.
     */
    private String selectedEpId;
    /**
     * Set on every network source tap. It overrides the "source" extra given to either player.
     */
    private String currentSourceWording;

    /**
     * The order of steps matters. The listener is registered before any request starts, and local
     * tasks are collected before initView, which decides on the local button from localInfo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        setContentView(R.layout.episode);

        TrackUtil.trackPageView("ep");

        NetworkMgr.getInstance().addOnApiCallFinishedListener(this);

        // The extras must carry animeId, because getLocalEpisode calls equals on it.
        intentExtras = getIntent().getExtras();
        animeId = intentExtras.getString("animeId");
        epNumber = intentExtras.getInt("epNumber", 0);
        totalEpCount = intentExtras.getInt("epCount", 0);
        animeName = intentExtras.getString("animeName");

        // Must run before initView so that localInfo is already set.
        getLocalEpisode();

        initView();

        startSync();
    }

    /**
     * Collects finished tasks (STATUS_FINISHED) for this anime. localInfo keeps the last task that
     * also matches epNumber. localInfos holds every such task, the current episode included. Its
     * list stays null when nothing matches, because it is only created on the first hit.
     */
    private void getLocalEpisode() {

        List<VideoTaskInfo> infos = VideoDownloadMgr.getInstance(
                YukiApplication.getInstance()).getAllTaskInfos();
        // Example: if finished tasks exist for episodes 1 and 2 of this anime and epNumber is 2,
        // localInfo becomes the episode 2 task and localInfos holds both tasks. Tasks that are
        // unfinished or belong to another anime are skipped by both checks.
        for (VideoTaskInfo info : infos) {
            if (animeId.equals(info.getAnimeId())
                    && epNumber == info.getEpNumber()
                    && info.getStatus() == VideoTaskInfo.STATUS_FINISHED) {
                localInfo = info;
            }
            if (animeId.equals(info.getAnimeId())
                    && info.getStatus() == VideoTaskInfo.STATUS_FINISHED) {
                if (localInfos.getLocalInfos() == null) {
                    localInfos
                            .setLocalInfos(new ArrayList<VideoTaskInfo>());
                }
                localInfos.getLocalInfos().add(info);

            }
        }
    }

    /**
     * Builds the header with the source row and the comment tabs, the list with that header and a
     * loading footer, and wires the click listeners.
     */
    private void initView() {
        findViewById(R.id.naviBackBtn).setOnClickListener(this);
        naviTitle = (TextView) findViewById(R.id.naviTextView);
        naviTitle.setText("第 " + epNumber + " 话");
        cacheBtn = (TextView) findViewById(R.id.naviRightBtn);
        cacheBtn.setText("缓存");
        // Hidden until the downloadable-videos response reports at least one video.
        cacheBtn.setVisibility(View.GONE);

        userImage = (CircleImageView) findViewById(R.id.userImage);

        headerView = getLayoutInflater()
                .inflate(R.layout.episode_header, null);

        sourceContainer = (LineBreakLayout) headerView.findViewById(R.id.sourceContainer);

        sourceContainer.setDividerCol(8);
        sourceContainer.setDividerLine(6);

        // Added before any network source exists, so the local button always comes first in the
        // row.
        if (localInfo != null) {
            addLocalVideo();
        }

        timeLine = headerView.findViewById(R.id.timeLine);
        hotLine = headerView.findViewById(R.id.hotLine);
        hotRemark = headerView.findViewById(R.id.hotRemark);
        newRemark = headerView.findViewById(R.id.newRemark);


        commentBtn = (TextView) findViewById(R.id.commentBtn);
        commentBtn.setOnClickListener(this);

        // Now find the PullToRefreshLayout to setup
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptrLayout);
        setUpPullToRefreshLayout(pullToRefreshLayout);

        listView = (ListView) findViewById(R.id.ptrList);
        loadingIndicator = (Button) getLayoutInflater().inflate(R.layout.btn_loading_indicator,
                null);
        // Header and footer are added as non-selectable before reloadCurrentComment sets an
        // adapter.
        listView.addHeaderView(headerView, null, false);
        listView.addFooterView(loadingIndicator, null, false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is taken from the parent, which includes the header and footer.
                // Those rows were added with null data, so the null check skips them.
                EpComment item = (EpComment) parent.getAdapter().getItem(position);
                if (null != item) {
                    TrackUtil.trackEvent("ep", "comment.module_comment.click");
                    Intent intent = new Intent(AnimeEpisodeActivity.this, CommentReplyActivity.class);
                    intent.putExtra("commentId", item.get_id());
                    intent.putExtra("episodePage", false);
                    startActivity(intent);
                }
            }
        });

        hotRemark.setOnClickListener(this);
        newRemark.setOnClickListener(this);

        naviTitle.setOnClickListener(this);
        cacheBtn.setOnClickListener(this);

        loadUserView();
    }

    /**
     * A pull reloads the current ordering from its first page; before an ordering is chosen it
     * does nothing.
     */
    @Override
    protected void onRefreshStarted(View view) {
        reloadCurrentComment();
    }


    /**
     * Loads the avatar at 36dp converted to pixels for this screen. With no logged-in user,
     * currentUser becomes null and the image is left unchanged.
     */
    private void loadUserView() {
        currentUser = DataReader.getInstance().getCurrentUser();
        if (currentUser != null) {
            int size = DensityUtil.dip2px(this,
                    36f);
            AvatarLoader.getInstance().displayAvatar(currentUser, userImage, size);
        }
    }

    /**
     * Builds the local-playback button from the same layout as the network sources and gives it
     * the default icon.
     */
    private void addLocalVideo() {

        LinearLayout source = (LinearLayout) getLayoutInflater().inflate(
                R.layout.episode_source_btn, null);
        final TextView srcText = (TextView) source.findViewById(R.id.sourceText);
        ImageView srcImage = (ImageView) source.findViewById(R.id.sourceImage);
        srcText.setText("本地");
        srcImage.setImageResource(R.drawable.detail_source_pudding);
        source.setOnClickListener(playLocalListener);
        sourceContainer.addView(source);
    }


    /**
     * Shows the underline under the active tab. Any other MENU_CURRENT value leaves both
     * underlines as they are.
     */
    private void refreshLineView() {
        if (MENU_CURRENT == MENU_HOT) {
            timeLine.setVisibility(View.GONE);
            hotLine.setVisibility(View.VISIBLE);
        } else if (MENU_CURRENT == MENU_NEW) {
            timeLine.setVisibility(View.VISIBLE);
            hotLine.setVisibility(View.GONE);
        }

    }

    /**
     * Creates the downloadable-videos, episode and hot tag requests and keeps each in a field so
     * its response can be matched by reference.
     */
    private void startSync() {
        episodeApi = new EpisodeApi(animeId, epNumber);
        hotTagListApi = new AnimeHotTagListApi(animeId, epNumber);

        animeVideoDownloadableEpApi = new AnimeVideoDownloadableEpApi(animeId, epNumber);

        NetworkMgr.getInstance().startSync(animeVideoDownloadableEpApi);

        NetworkMgr.getInstance().startSync(episodeApi);

        NetworkMgr.getInstance().startSync(hotTagListApi);
    }

    /**
     * Selecting the tab that is already active returns early. For example, tapping "hot" twice
     * loads hot comments only once.
     */
    public void loadComment(int menuId) {
        if (MENU_CURRENT == menuId) {
            return;
        }
        MENU_CURRENT = menuId;
        if (MENU_CURRENT == MENU_NEW) {
            TrackUtil.trackEvent("ep", "comment.module_new.switch");
        } else if (MENU_CURRENT == MENU_HOT) {
            TrackUtil.trackEvent("ep", "comment.module_hot.switch");
        }
        refreshLineView();
        reloadCurrentComment();
    }

    /**
     * Creates a new adapter and loader on each call, ordered by "hot DESC" for the hot tab or
     * "insertedTime DESC" for the new tab. The request uses selectedEpId, so it must be set before
     * this is called.
     */
    private void reloadCurrentComment() {
        if (MENU_CURRENT == MENU_HOT) {
            commentListApi = new EpCommentListApi(selectedEpId, "hot DESC");
        } else if (MENU_CURRENT == MENU_NEW) {
            commentListApi = new EpCommentListApi(selectedEpId, "insertedTime DESC");
        } else {
            return;
        }
        adapter = new EpisodeCommentAdapter(this);
        adapter.setAnimeId(animeId);
        listView.removeHeaderView(promptText);
        // onLoadingFinished removes the footer when comments exist, so it has to be added back
        // before the new list is loaded.
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(loadingIndicator, null, false);
        }
        listView.setAdapter(adapter);

        // Unregisters the old loader so that its late responses cannot fill an adapter that is no
        // longer shown.
        if (listLoader != null) {
            NetworkMgr.getInstance().removeOnApiCallFinishedListener(listLoader);
        }
        listLoader = new HHApiListLoader<EpComment>(adapter, listView, commentListApi);
        listLoader.setOnLoadListener(new HHApiListLoader.OnLoadListener() {
            @Override
            public void onLoadingFailed() {
                // Uses network availability to tell a server error apart from a connection error.
                loadingIndicator.setVisibility(View.VISIBLE);
                if (NetworkUtils.isNetworkAvailable(YukiApplication.getInstance())) {
                    loadingIndicator.setText(getString(R.string.appServerError));
                } else {
                    loadingIndicator.setText(getString(R.string.networkError));
                }

                pullToRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onLoadingFinished() {
                // With an empty result, the footer stays visible with a prompt to start the first
                // topic; otherwise it is removed from the list.
                if (adapter.getCount() == 0) {
                    loadingIndicator.setVisibility(View.VISIBLE);
                    loadingIndicator.setText(getString(R.string.startFirstTopic));
                } else {
                    listView.removeFooterView(loadingIndicator);
                    loadingIndicator.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingSucceeded() {
                loadingIndicator.setVisibility(View.GONE);

                pullToRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onStartLoading() {
                loadingIndicator.setText(getString(R.string.dataLoading));
            }
        });
        // The loader is registered before init so that it receives the response to its first page
        // request.
        NetworkMgr.getInstance().addOnApiCallFinishedListener(listLoader);
        listLoader.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(this);
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(listLoader);
    }

    /**
     * Routes navigation, caching, commenting and tab clicks. The back button only finishes the
     * activity.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.naviBackBtn: {
                finish();
            }
            break;

            case R.id.naviRightBtn:
                cacheEpisode();
                break;

            case R.id.commentBtn:
                startComment();
                break;

            case R.id.hotRemark: {
                loadComment(MENU_HOT);
                break;
            }
            case R.id.newRemark: {
                loadComment(MENU_NEW);
                break;
            }

        }
    }


    /**
     * Without a logged-in user only the login reminder is shown. Otherwise request code
     * EPISODE_COMMENT_REFRESH brings the user back to the newest comments.
     */
    private void startComment() {
        if (null == currentUser) {
            TrackUtil.trackEvent("ep", "comment.module_add.comment.click_not.login");

            LoginReminderWindow.init(this).show();
        } else {
            TrackUtil.trackEvent("ep", "comment.module_add.comment.click");

            Intent intent = new Intent(this, EpisodeCommentActivity.class);
            intent.putExtra("episodeId", selectedEpId);
            intent.putExtra("hotTagList", hotTagList);
            intent.putExtra("hotTagHint", hintStr);
            startActivityForResult(intent, IntentKeyConstants.EPISODE_COMMENT_REFRESH);
        }
    }

    /**
     * Picks a uniformly random hint and returns null when the hint list is null or empty. Callers
     * must make sure hotTagList itself is non-null.
     */
    private String getRandowHint(){
        Random random = new Random();
        return hotTagList.getHint() != null && hotTagList.getHint().size() > 0 ?
                hotTagList.getHint().get(random.nextInt(hotTagList.getHint().size())) : null;
    }

    /**
     * Has no effect until a downloadable-videos response has built the dialog.
     */
    private void cacheEpisode() {
        showDownloadDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code START_PLAYER_CODE is used by every player launch (network and local), so
        // each return from playback passes through the counter.
        if (requestCode == IntentKeyConstants.START_PLAYER_CODE) {
            if (!increasePlayCountForNPS()) {
                RemarkReminderWindow.init(this).showReminderWindow();
            }
        } else if (requestCode == IntentKeyConstants.EPISODE_COMMENT_REFRESH) {
            // If the newest list is already shown, loadComment() returns without reloading.
            loadComment(MENU_NEW);
        }

        // Result code USER_INFO_RESULT from any launched activity reloads the avatar row for the
        // current user.
        if (resultCode == IntentKeyConstants.USER_INFO_RESULT) {
            loadUserView();
        }
    }

    /**
     * Counts player returns under a key that includes the app version string, so each version
     * keeps its own count. Example: the first return stores 1 and returns false, so the reminder
     * is shown. The third return stores 3, requests the survey configuration and returns true,
     * which suppresses the reminder. The fourth return stores 4 and the reminder appears again.
     */
    private boolean increasePlayCountForNPS() {
        boolean ret = false;
        try {
            Log.i("npsdebug", "count start");
            String key = "Play.VitamioGPV3.NPS" + this.getString(R.string.AppVersion);
            CachedData datacount = CachedData.readFromDatabase(key);
            int count;

            // A missing entry or one with no data counts as zero.
            if (datacount != null && datacount.getData() != null) {
                count = (Integer) datacount.getData();
            } else {
                count = 0;
            }

            // A stored negative count stops all counting and always returns false.
            if (count < 0) {
                ret = false;
            } else {
                count++;
                CachedData countData = new CachedData();
                countData.setData(count);
                countData.setUpdatedAt(System.currentTimeMillis());
                countData.save(DataMgr.getInstance(), key);

                // Exactly 3 is the only count that starts the survey request.
                if (count == 3) {
                    playNPSConfigApi = new PlayNPSConfigApi();
                    NetworkMgr.getInstance().startSync(playNPSConfigApi);
                    ret = true;
                } else {
                    ret = false;
                }
            }
        } catch (Exception e) {
        }
        return ret;
    }

    @Override
    public void onApiCallFinished(final ApiCallResponse<?> apiCallResponse) {
        // Responses for requests not held in these fields, such as VideoWatchApi, match none of
        // the branches and are ignored.
        if (apiCallResponse.getApi() == episodeApi) {
            if (apiCallResponse.isSucceeded() && apiCallResponse.getData() != null) {

                final Episode episode = (Episode) apiCallResponse.getData();
                currentEp = episode;

                final Video[] videos = episode.getVideos();

                selectedEpId = episode.getId();

                // selectedEpId has to be set first; the reload builds its request from it. Hot
                // comments are the default view.
                loadComment(MENU_HOT);

                // With no videos, no source buttons are added, but the comments still load.
                if (null != videos) {

                    for (final Video video : videos) {
                        LinearLayout source = (LinearLayout) getLayoutInflater().inflate(
                                R.layout.episode_source_btn, null);

                        final TextView srcText = (TextView) source.findViewById(R.id.sourceText);
                        ImageView srcImage = (ImageView) source
                                .findViewById(R.id.sourceImage);
                        srcText.setText(video.getSourceWording());
                        srcImage
                                .setImageResource(getImageBySource(video.getSource()));
                        sourceContainer.addView(source);

                        source.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 视频播放统计
                                CounterUtils.countEvent("field:video_play_stat;video_id:" + video.getId() + ";key:play");
                                TrackUtil.trackEvent("ep", "download.module_video." + video.getSourceWording() + ".play");


                                // A new request is made on each tap. The response of an earlier
                                // tap no longer matches playInfoApi and is dropped.
                                playInfoApi = new VideoPlayInfoApi(video.getId());

                                // Applies the quality stored under "VideoPlayer.QualitySelection"
                                // when there is one; otherwise the request keeps its default
                                // quality.
                                CachedData cachedData = CachedData.readFromDatabase("VideoPlayer.QualitySelection");
                                if ( cachedData != null) {
                                    playInfoApi.setQuality((Integer)cachedData.getData());
                                }

                                currentSourceWording = video.getSourceWording();
                                NetworkMgr.getInstance().startSync(playInfoApi);
                                // A watch report goes out with each tap; its response is not
                                // handled here.
                                VideoWatchApi videoWatchApi = new VideoWatchApi(video
                                        .getId());
                                NetworkMgr.getInstance().startSync(videoWatchApi);
                            }
                        });
                    }
                }
            }
        } else if (apiCallResponse.getApi() == playInfoApi) {
            if (apiCallResponse.isSucceeded() && apiCallResponse.getData() != null) {

                VideoPlayInfo videoPlayInfo = (VideoPlayInfo) apiCallResponse.getData();

                Intent intent = null;
                // Only play info that allows direct play with a zero delay opens the in-app player
                // and sets the watched flag. Any other play info opens the web video activity.
                if (videoPlayInfo.isPlayDirectly() && videoPlayInfo.getPlayDelay() == 0) {
                    intent = new Intent(this, VideoVitamioPlayerActivity.class);
                    intent.putExtra("videoPlayInfo",
                            (VideoPlayInfo) apiCallResponse.getData());
                    if (currentEp != null) {
                        intent.putExtra("EP", currentEp);
                    }
                    if (!TextUtils.isEmpty(selectedEpId)) {
                        intent.putExtra("episodeId", selectedEpId);
                    }

                    if (!TextUtils.isEmpty(animeName)) {
                        intent.putExtra("title", new StringBuilder(animeName).append(" 第 ").append(epNumber).append(" 话").toString());
                    }

                    intent.putExtra("source", currentSourceWording);

                    CachedData cachedData = new CachedData();
                    cachedData.setData(true);
                    cachedData.setUpdatedAt(System.currentTimeMillis());
                    // The key joins the anime id and the episode number. For example, anime "42"
                    // episode 3 gives "Anime.Watched42-3", the same key the local playback path
                    // writes.
                    DataMgr.getInstance().updateSetting(new Setting("Anime.Watched" + animeId + "-" + epNumber, cachedData));
                } else {
                    intent = new Intent(getApplicationContext(),
                            WebVideoActivity.class);
                    intent.putExtra("videoPlayInfo",
                            (VideoPlayInfo) apiCallResponse.getData());
                    if (!TextUtils.isEmpty(selectedEpId)) {
                        intent.putExtra("episodeId", selectedEpId);
                    }
                    if (currentEp != null) {
                        intent.putExtra("EP", currentEp);
                    }
                    if (!TextUtils.isEmpty(animeName)) {
                        intent.putExtra("title", new StringBuilder(animeName).append(" 第 ").append(epNumber).append(" 话").toString());
                    }
                    // Falls back to the wording of the video selected in the download dialog. It
                    // is overwritten below when a network source was tapped.
                    if (currentVideo != null && currentVideo.getSourceWording() != null) {
                        intent.putExtra("source", currentVideo.getSourceWording());
                    }
                }

                if (currentSourceWording != null) {
                    intent.putExtra("source", currentSourceWording);
                }

                // Both branches get the anime id, episode count and episode number in addition to
                // their own extras.
                intent.putExtra("animeId", animeId);
                intent.putExtra("epCount", totalEpCount);
                intent.putExtra("epNumber", epNumber);
                // Both players are started for a result with code START_PLAYER_CODE so the return
                // is counted in onActivityResult.
                startActivityForResult(intent, IntentKeyConstants.START_PLAYER_CODE);
            } else {
                // A failed or empty play info response only shows a toast, and no player starts.
                Toast.makeText(this.getApplicationContext(), "加载数据出错",
                        Toast.LENGTH_SHORT).show();
            }
        } else if (apiCallResponse.getApi() == hotTagListApi) {
            if (apiCallResponse.isSucceeded() && apiCallResponse.getData() != null) {
                hotTagList = (HotTagList) apiCallResponse.getData();
                if (hotTagList != null) {
                    // One hint is drawn per response, so the button text changes only when hot
                    // tags load again.
                    String hint = getRandowHint();
                    if (hint != null) {
                        commentBtn.setText(new StringBuilder().append("#").append(hint).append("#").toString());
                        hintStr = commentBtn.getText().toString();
                    }
                } else {
                    showToast(getString(R.string.dataLoadError));
                }
            }
        } else if (apiCallResponse.getApi() == animeVideoDownloadableEpApi) {
            // Any non-empty array reveals the cache button and builds the download dialog from
            // these videos.
            if (apiCallResponse.isSucceeded() && apiCallResponse.getData() != null) {
                Video[] videos = (Video[]) apiCallResponse.getData();
                if (videos.length != 0) {
                    cacheBtn.setVisibility(View.VISIBLE);
                    initPopupDownloadWindow(videos);
                }
            }
        } else if (apiCallResponse.getApi() == playNPSConfigApi) {
            if (apiCallResponse.isSucceeded() && apiCallResponse.getData() != null) {
                PlayNPSConfig playNPSConfig = (PlayNPSConfig) apiCallResponse.getData();
                // The survey is shown only when the configured version matches and the survey is
                // enabled.
                if ("vitamioNpsV3".equals(playNPSConfig.getPlay_NPS_version()) && playNPSConfig.isPlay_NPS_enable()) {
                    // Example: a URL field of "a,b" gives "b". A field with fewer than two entries
                    // shows no dialog.
                    String[] npsurls = playNPSConfig.getPlay_NPS_URL().split(",");
                    if (npsurls.length >= 2) {
                        playnpsurl = npsurls[1];

                        showNPSDialog();
                    }
                }
            }
        }
    }

    /**
     * Item index 0 opens the survey page and index 1 closes the dialog, matching the order of the
     * items array.
     */
    private void showNPSDialog() {
        String[] items = {"做一份播放调查问卷吧～", "取消"};

        NPSDialog = new AlertDialog.Builder(this).setTitle("播放调查")
                .setItems(items, onDialogSelect)
                .show();
    }

    private DialogInterface.OnClickListener onDialogSelect = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0: {
                    Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                    intent.putExtra("url", playnpsurl);
                    intent.putExtra("title", "布丁满意度调查");
                    startActivity(intent);
                    break;
                }
                case 1: {
                    NPSDialog.dismiss();
                    break;
                }
                default:
            }
        }
    };

    /**
     * Builds a bottom dialog with one button per downloadable video and a row of quality buttons
     * for the selected video. The first video and its first quality start selected. A source tap
     * swaps the selection and rebuilds the quality row from qualityMap.
     */
    @SuppressWarnings("deprecation")
    private void initPopupDownloadWindow(Video[] videos) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout downloadPopupLayout = (LinearLayout) layoutInflater.inflate(R.layout.download_popup, null);
        // 获取屏幕设置
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = getResources().getDisplayMetrics().density;
        final float screenHeight = outMetrics.heightPixels;
        final float screenWidth = outMetrics.widthPixels;

        // create layout
        downloadWindow = new Dialog(this, R.style.PopupTheme);
        downloadWindow.setContentView(downloadPopupLayout);
        // sourceBtn
        final LineBreakLayout srcContainer = (LineBreakLayout) downloadPopupLayout.findViewById(R.id.sourceContainer);

        final LinearLayout qualityContainer = (LinearLayout) downloadPopupLayout.findViewById(R.id.qualityContainer);
        for (int i = 0; i < videos.length; i++) {
            final Video video = videos[i];
            final LinearLayout source = (LinearLayout) getLayoutInflater().inflate(R.layout.download_popup_src_btn,
                    null);
            final TextView srcText = (TextView) source.findViewById(R.id.sourceText);
            ImageView srcImage = (ImageView) source.findViewById(R.id.sourceImage);
            srcText.setText(video.getSourceWording());
            srcImage.setImageResource(getImageBySource(video.getSource()));
            source.setBackgroundDrawable(getResources().getDrawable(R.drawable.source_btn_bg));
            srcContainer.addView(source);

            source.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentSource != null)
                        currentSource.setSelected(false);
                    currentSource = source;
                    currentSource.setSelected(true);

                    // The lookup uses the button's text, which is the video's wording. By the time
                    // a tap happens, the loop below has filled qualityMap with every video.
                    currentVideo = qualityMap.get(srcText.getText().toString());
                    qualityContainer.removeAllViews();

                    for (int j = 0; j < qualityMap.get(srcText.getText().toString()).getDownloadableQualities().length; j++) {
                        final VideoQuality videoQuality = qualityMap.get(srcText.getText().toString()).getDownloadableQualities()[j];

                        TextView qualityBtn = new TextView(getApplicationContext());
                        qualityBtn.setText(videoQuality.getDescription());
                        qualityBtn.setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.source_btn_bg));
                        qualityBtn.setGravity(Gravity.CENTER);
                        qualityBtn.setTextColor(getResources().getColor(R.color.LightGray));
                        // setTextSize reads the value as sp, so the pixel dimension is divided by
                        // density. For example, 32px at density 2 gives 16.
                        qualityBtn.setTextSize(getResources().getDimensionPixelSize(R.dimen.MediumFontSize)
                                / density);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        lp.setMargins(10, 10, 10, 10);
                        qualityBtn.setPadding(20, 10, 20, 10);

                        // Fits about four buttons per row. For example, on a screen 1080px wide,
                        // (int)(930.0) / 4 gives 232px.
                        lp.width = (int) (screenWidth - 150.0F) / 4;
                        qualityContainer.addView(qualityBtn, lp);

                        if (j == 0) {
                            currentQuality = qualityBtn;
                            currentQuality.setSelected(true);
                            currentQualityIndex = 0;
                        }
                        qualityBtn.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                if (currentQuality != null)
                                    currentQuality.setSelected(false);
                                currentQuality = qualityBtn;
                                currentQuality.setSelected(true);
                            }
                        });
                    }
                }
            });
            // Stored before the i == 0 block, which reads this same entry right away.
            qualityMap.put(video.getSourceWording(), video);
            // Only the first video gets its quality row built at once, so the dialog opens with
            // choices already shown.
            if (i == 0) {
                currentVideo = video;
                currentSource = source;

                srcContainer.setSelected(true);

                for (int j = 0; j < qualityMap.get(srcText.getText().toString()).getDownloadableQualities().length; j++) {
                    final VideoQuality videoQuality = qualityMap.get(srcText.getText().toString()).getDownloadableQualities()[j];
                    TextView qualityBtn = new TextView(getApplicationContext());
                    qualityBtn.setText(videoQuality.getDescription());
                    qualityBtn.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.source_btn_bg));
                    qualityBtn.setGravity(Gravity.CENTER);
                    qualityBtn.setTextColor(getResources().getColor(R.color.LightGray));
                    qualityBtn.setTextSize(getResources().getDimensionPixelSize(R.dimen.MediumFontSize)
                            / density);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    lp.setMargins(10, 10, 10, 10);
                    lp.width = (int) (screenWidth - 150.0F) / 4;
                    qualityBtn.setPadding(20, 10, 20, 10);
                    qualityContainer.addView(qualityBtn, lp);

                    if (j == 0) {
                        currentQuality = qualityBtn;
                        currentQuality.setSelected(true);
                        currentQualityIndex = 0;
                    }
                    qualityBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (currentQuality != null)
                                currentQuality.setSelected(false);
                            currentQuality = qualityBtn;
                            currentQuality.setSelected(true);
                        }
                    });
                }
            }
        }

        final TextView downloadBtn = (TextView) downloadPopupLayout.findViewById(R.id.downloadBtn);

        TextView cancelBtn = (TextView) downloadPopupLayout.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                downloadWindow.dismiss();
            }
        });
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AnimeEpisodeActivity.this, VideoDownloadV2Service.class);
                // Finds the quality whose description equals the selected button's text. If none
                // matches, the quality_type extra is left out.
                for (VideoQuality videoQuality : currentVideo.getDownloadableQualities()) {
                    if (videoQuality.getDescription().equals(currentQuality.getText().toString())) {
                        intent.putExtra("quality_type", videoQuality.getType() + "");
                        break;
                    }
                }

                // Passes on the image URL given to this activity, or null if there was none.
                intent.putExtra("animeImageUrl", getIntent().getStringExtra("animeImageUrl"));
                intent.putExtra("command", 2);
                intent.putExtra("animeId", animeId);
                intent.putExtra("animeName", animeName);

                // The episode number is sent as a string.
                intent.putExtra("epNumber", epNumber + "");
                intent.putExtra("sourceDescription", currentVideo.getSourceWording());
                intent.putExtra("videoId", currentVideo.getId());
                startService(intent);

                downloadWindow.dismiss();
                Toast.makeText(getApplicationContext(), "已开始缓存", Toast.LENGTH_SHORT).show();
            }
        });

        // Stretches the dialog to full width and places it at the bottom; a tap outside closes it.
        downloadWindow.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        downloadWindow.getWindow().setGravity(Gravity.BOTTOM);
        downloadWindow.setCanceledOnTouchOutside(true);
    }

    /**
     * downloadWindow stays null until a non-empty downloadable-videos response arrives, and until
     * then the tap does nothing.
     */
    private void showDownloadDialog() {
        if (downloadWindow != null) {
            downloadWindow.show();
        }
    }

    /**
     * Maps numeric source codes to icons. Any code that is not listed, 209 included, gets the
     * default icon, which is also the one used for the local button.
     */
    private int getImageBySource(int source) {
        switch (source) {
            case 201:
                return R.drawable.detail_source_youku;

            case 202:
                return R.drawable.detail_source_tudou;

            case 203:
                return R.drawable.detail_source_letv;

            case 204:
                return R.drawable.detail_source_iqiyi;

            case 205:
                return R.drawable.detail_source_sohu;

            case 206:
                return R.drawable.detail_source_qq;

            case 207:
                return R.drawable.detail_source_pptv;

            case 208:
                return R.drawable.detail_source_funshion;

            case 210:
                return R.drawable.detail_source_pps;

            default:
                return R.drawable.detail_source_pudding;
        }
    }

    /**
     * Plays the finished local download of this episode. It is attached only when localInfo was
     * found, so localInfo is non-null here.
     */
    private View.OnClickListener playLocalListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            TrackUtil.trackEvent("episode", "ep.module_ep.local.click");
            List<String> filePathList = localInfo.getFilePathList();
            // A finished task without any file paths only shows a toast.
            if (filePathList == null || filePathList.size() == 0) {
                showToast(getString(R.string.downloadFileInvalid));
                return;
            }

            VideoPlayInfo videoPlayInfo = new VideoPlayInfo();
            videoPlayInfo.setVideoId(localInfo.getVideoId());
            videoPlayInfo.setVideoPageUrl(localInfo.getVideoPlayInfo().getVideoPageUrl());
            // Builds one section per local file and copies the duration only where a section
            // record exists at that index. Example: with 3 paths and a section count of 2,
            // sections 0 and 1 get durations and section 2 has none.
            videoPlayInfo.setSections(new VideoSection[filePathList.size()]);
            for (int i = 0; i < filePathList.size(); i++) {
                videoPlayInfo.getSections()[i] = new VideoSection();
                videoPlayInfo.getSections()[i].setVideoUrl(filePathList.get(i));
                if (localInfo.getSectionCount() > i) {
                    VideoSectionInfo videoSectionInfo = localInfo.getSectionTaskInfos().get(i);
                    videoPlayInfo.getSections()[i].setDuration(videoSectionInfo.getDuration());
                }
            }
            Intent intent = new Intent(AnimeEpisodeActivity.this, VideoVitamioPlayerActivity.class);

            intent.putExtra("localinfos", localInfos);
            intent.putExtra("epCount", totalEpCount);
            intent.putExtra("epNumber", epNumber);
            intent.putExtra("videoPlayInfo", videoPlayInfo);
            // The flag and the "local" source mark this launch as local-file playback for the
            // player.
            intent.putExtra("playLocalFile", true);
            intent.putExtra("source", "local");
            intent.putExtra("animeId", animeId);
            if (!TextUtils.isEmpty(selectedEpId)) {
                intent.putExtra("episodeId", selectedEpId);
            }

            // Launched with code START_PLAYER_CODE so the return is counted the same way as network
            // playback.
            startActivityForResult(intent, IntentKeyConstants.START_PLAYER_CODE);

            // A watch report and the watched flag are recorded after the player has been started,
            // just as for network playback.
            VideoWatchApi videoWatchApi = new VideoWatchApi(localInfo
                    .getVideoId());

            CachedData cachedData = new CachedData();
            cachedData.setData(true);
            cachedData.setUpdatedAt(System.currentTimeMillis());
            DataMgr.getInstance().updateSetting(new Setting("Anime.Watched" + animeId + "-" + epNumber, cachedData));
            NetworkMgr.getInstance().startSync(videoWatchApi);
        }
    };

}
