/*
 * Shows one anime episode or standalone video. The episode is loaded either by anime id plus
 * episode number or by episode id, and the result fills a list. The list's headers hold an ad
 * slot, a banner, an info panel, a tab bar and an optional gambling entrance, and its rows are
 * paged comments. Comment pages are fetched 20 at a time, using the adapter's current count as the
 * offset, and the tab bar switches between hot, newest and stamp orderings. A bottom action bar
 * drives commenting, coin feeding and downloads. The download path combines a finished-task lookup
 * done in onCreate with a server query that builds a source and quality picker dialog, and sticky
 * EventBus events received between onStart and onStop reload or redraw the comments.
 */
package in.renvalio.Yuki.app.ep;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.api.ConfigAPI;
import in.renvalio.Yuki.api.EpAPI;
import in.renvalio.Yuki.api.GamblingAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.VideoAPI;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.app.PostEpCommentActivity;
import in.renvalio.Yuki.app.UserReportActivity;
import in.renvalio.Yuki.app.AnimeDownloadManagerActivity;
import in.renvalio.Yuki.app.chat.SelectChannelActivity;
import in.renvalio.Yuki.app.repost.RepostActivityActivity;
import in.renvalio.Yuki.app.share.SharePopWindow;
import in.renvalio.Yuki.app.video.VideoDownloadManagerActivity;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.EpComment;
import in.renvalio.Yuki.data.FeatureBannerItem;
import in.renvalio.Yuki.data.GamblingTip;
import in.renvalio.Yuki.api.PlayNPSConfig;
import in.renvalio.Yuki.data.Stamp;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.Video;
import in.renvalio.Yuki.data.VideoPlayInfo;
import in.renvalio.Yuki.data.VideoQuality;
import in.renvalio.Yuki.data.ep.EpFeedTip;
import in.renvalio.Yuki.download.v2.VideoDownloadMgr;
import in.renvalio.Yuki.download.v2.VideoDownloadV2Service;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;
import in.renvalio.Yuki.event.EpCommentListRefreshEvent;
import in.renvalio.Yuki.event.EpCommentPostEvent;
import in.renvalio.Yuki.misc.ADUtil;
import in.renvalio.Yuki.misc.CacheUtil;
import in.renvalio.Yuki.misc.EpFeedTipAlertShowKeeper;
import in.renvalio.Yuki.misc.MarketUtil;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.share.Share;
import in.renvalio.Yuki.view.BannerScrollView;
import in.renvalio.Yuki.view.GamblingEntranceView;
import in.renvalio.Yuki.view.LineBreakLayout;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;
import in.renvalio.Yuki.view.TabBar;
import in.renvalio.Yuki.view.ep.EpActionBottomView;
import in.renvalio.Yuki.view.ep.EpCustomFeedCoinDialog;
import in.renvalio.Yuki.view.ep.EpFeedCoinSelectionDialog;
import in.renvalio.Yuki.view.ep.UniversalEpInfoView;
import in.renvalio.Yuki.view.timeline.ActivityEmptyFooterView;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.network.NetworkUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class UniversalEpActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate and null before that call, so nothing may touch these
     * views until setContentView and bind have run.
     */
    @Bind(R.id.navi) ShareNaviBar navi;
    @Bind(R.id.listView) PageListView listView;
    @Bind(R.id.ep_action_bottom_view) EpActionBottomView epActionView;

    private UniversalEpInfoView universalEpInfoView;
    private BannerScrollView bannerScrollView;
    private TabBar tabBar;
    /**
     * Footer shown in place of comments when a tab's first page comes back empty; every tab reload
     * hides it again.
     */
    private ActivityEmptyFooterView emptyView;
    
    /**
     * Comes from the intent and is kept after loadEp replaces epId from the server. It is reused
     * for the comment link, the download extras and the gambling screens.
     */
    String animeId;
    private String epId;
    /**
     * Stays 0 when the intent has no "epNumber" extra, which is the usual case for non-anime
     * pages.
     */
    private int epNumber;
    private int epCount;
    private boolean showAnimeSection;

    /**
     * Labels of the two fixed tabs: position 0 loads comments ordered by hotness and position 1
     * loads them ordered by time.
     */
    private String[] tabs = {"热门", "最新"};
    /**
     * Stamp tabs after the fixed two: tab position p maps to stamps.get(p - 2), and both callers
     * check p - 2 < stamps.size() first.
     */
    private ArrayList<Stamp> stamps = new ArrayList<>();

    private EpCommentListAdapter epCommentListAdapter;
    private SharePopWindow shareWindow;

    private Dialog downloadWindow;
    /**
     * Current choices in the download dialog: the selected source button, the Video behind it, and
     * the selected quality button. When the download starts, the quality button's text is matched
     * against quality descriptions.
     */
    private LinearLayout currentSource;
    private Video currentVideo;
    private TextView currentQuality;
    /**
     * Maps each source's wording, which is also the text on its button, to its Video. If two
     * videos share a wording, only the later one is kept.
     */
    private final Map<String, Video> qualityMap = new HashMap<>();

    private EpAPI epAPI;
    private VideoAPI videoAPI;
    /**
     * Null until loadEp succeeds. Commenting, sharing, coin feeding and the hot comment loader all
     * check it and do nothing while it is null.
     */
    private Ep ep;
    private Anime anime;
    /**
     * First set from whether animeId is present, then overwritten with ep.getT() == 0 once the
     * episode loads. It picks the API endpoints, the download manager to open and the wording of
     * the feed toast.
     */
    private boolean isAnimePage;
    /**
     * Page name passed to every tracking call: "anime.ep" for anime pages and "ep" otherwise.
     */
    private String pv = "anime.ep";

    /**
     * A finished download task for this episode, searched for once in onCreate. When it is set,
     * the download button opens a download manager instead of the picker.
     */
    private VideoTaskInfo localInfo;
    /**
     * Three states: null while the downloadable query has not answered, false when no source can
     * be cached, and true once the picker dialog has been built.
     */
    private Boolean isDownloadable = null;
    /**
     * First list header. It stays empty unless the banner request fails or returns nothing, in
     * which case an ad banner is placed in it.
     */
    private RelativeLayout adContainer;
    GamblingEntranceView gamblingEntranceView;

    /**
     * Reads the intent, binds the views and assembles the list, then looks for a finished local
     * download before starting the asynchronous episode fetch that drives the rest of the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // anime and isAnimePage are assigned before super.onCreate, so they already hold the
        // intent's values while BaseActivity.onCreate runs.
        animeId = getIntent().getStringExtra("animeId");
        Serializable animeRaw = getIntent().getSerializableExtra("anime");
        if (animeRaw != null) {
            anime = (Anime) animeRaw;
        }
        isAnimePage = animeId != null;
        super.onCreate(savedInstanceState);

        if (isAnimePage)
            pv = "anime.ep";
        else
            pv = "ep";
        
        // The layout must be set before ButterKnife.bind, and bind must run before any use of
        // navi, listView or epActionView below.
        setContentView(R.layout.activity_universal_ep);
        ButterKnife.bind(this);
        // The page view is tracked with the name derived from the intent, before the server
        // response can change isAnimePage.
        TrackUtil.trackPageView(pv);

        epId = getIntent().getStringExtra("epId");
        String epNumberString = getIntent().getStringExtra("epNumber");
        // Integer.valueOf throws NumberFormatException for a non-numeric extra.
        if (epNumberString != null) epNumber = Integer.valueOf(epNumberString);
        // epCount defaults to 1 and showAnimeSection to true; both are only forwarded to the info
        // view in setUpEp.
        epCount = getIntent().getIntExtra("epCount", 1);
        showAnimeSection = getIntent().getBooleanExtra("showAnimeSection", true);

        // Episode calls go through the main Retrofit adapter and downloadable-video queries
        // through a separate video adapter. Coin feeding and gambling calls later use the apiv2
        // adapter.
        epAPI = RetrofitAdapter.getInstance().create(EpAPI.class);
        videoAPI = RetrofitAdapter.getVideoAdapter().create(VideoAPI.class);

        epCommentListAdapter = new EpCommentListAdapter(this);

        bannerScrollView = new BannerScrollView(this);
        universalEpInfoView = new UniversalEpInfoView(this);
        tabBar = new TabBar(this);
        emptyView = new ActivityEmptyFooterView(this);
        emptyView.hide();
        bannerScrollView.setPv(pv);
        gamblingEntranceView = new GamblingEntranceView(this);
        adContainer = new RelativeLayout(this);
        
        // Header order is fixed: ad slot, banner, info, tab bar, then the optional gambling
        // entrance. Only the ad slot is added as a selectable header; the others pass false.
        listView.addHeaderView(adContainer);
        listView.addHeaderView(bannerScrollView, null, false);
        listView.addHeaderView(universalEpInfoView, null, false);
        listView.addHeaderView(tabBar, null, false);
        // The gambling header is added up front when the anime is unknown but an animeId is given,
        // or when the passed anime is a gambling one. loadEp removes it again if the loaded data
        // shows a non-gambling anime, and a standalone video with neither extra gets no entrance.
        if (anime == null && animeId != null || anime != null && anime.isGambling()) {
            listView.addHeaderView(gamblingEntranceView, null, false);
        }
        
        listView.addFooterView(emptyView, null, false);
        listView.setAdapter(epCommentListAdapter);
        // Paging only continues a list that already has rows; with an empty adapter nothing is
        // requested, because each tab's first page comes from loadEp or from the tab click. The
        // tab position picks the same loader as the tab itself, for example position 3 loads the
        // stamp at index 1.
        listView.setLoadNextListener(new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                if (epCommentListAdapter.getCount() > 0) {
                    if (tabBar.getCurrentPosition() == 0) {
                        loadHotEpComments();
                    } else if (tabBar.getCurrentPosition() == 1) {
                        loadEpComments();
                    } else {
                        if (tabBar.getCurrentPosition() - 2 < stamps.size()) {
                            loadEpStampComments(stamps.get(tabBar.getCurrentPosition() - 2).get_id());
                        }
                    }
                }
            }
        });

        // getLocalEp runs before the episode is loaded, so it matches against the intent's ids.
        // loadEp then starts the fetch whose callback sets up everything else.
        getLocalEp();
        loadEp();
        MarketUtil.count(this);
    }

    /**
     * On success this sets up the headers and action bar and installs the tab listener. It then
     * starts, in order, the banner, the first hot comment page, the downloadable query and the
     * gambling lookup.
     */
    private void loadEp() {
        BaseApiListener<Ep> cb = new BaseApiListener<Ep>() {
            @Override
            protected void onApiSuccess(Ep result) {
                if (result != null) {
                    ep = result;
                    // The server result decides the page type: isAnimePage and epId are replaced
                    // here, so later download and feed requests use the loaded values rather than
                    // the intent's.
                    isAnimePage = ep.getT() == 0;
                    epId = ep.getId();

                    // setUpEp must come after ep is assigned, because it returns without doing
                    // anything while ep is null.
                    setUpEp();
                    epCommentListAdapter.setEp(result);

                    // Without comment stamps only the two fixed tabs exist. Each tab click hides
                    // the empty footer, shows loading and clears the adapter, so the next request
                    // starts again at offset 0.
                    if (ep.getCommentStamps() == null || ep.getCommentStamps().length == 0) {
                        tabBar.setItems(tabs, new TabBar.OnTabClickListener() {
                            @Override
                            public void onTabClick(int position) {
                                emptyView.hide();
                                listView.loading();
                                epCommentListAdapter.clear();

                                if (position == 0) {
                                    loadHotEpComments();
                                } else if (position == 1) {
                                    loadEpComments();
                                }
                            }
                        });
                    } else {
                        // With stamps, the same two labels are built into an array. The listener
                        // also routes positions 2 and up to the matching stamp, guarded by the
                        // size of stamps.
                        ArrayList<String> currentTags = new ArrayList<>();
                        currentTags.add("热门");
                        currentTags.add("最新");
                        tabBar.setItems(currentTags.toArray(new String[currentTags.size()]), new TabBar.OnTabClickListener() {
                            @Override
                            public void onTabClick(int position) {
                                emptyView.hide();
                                listView.loading();
                                epCommentListAdapter.clear();

                                if (position == 0) {
                                    loadHotEpComments();
                                } else if (position == 1) {
                                    loadEpComments();
                                } else if (position - 2 < stamps.size()) {
                                    loadEpStampComments(stamps.get(position - 2).get_id());
                                }
                            }
                        });
                    }
                    loadEpBanner();
                    // The first hot page is requested directly here; every later page comes from
                    // the list's load-next listener.
                    loadHotEpComments();
                    loadVideoDownloadableInfos();
                    // The gambling header is removed when either the passed anime or the episode's
                    // own anime is known and not a gambling one. Otherwise gambling data is
                    // fetched to fill the header.
                    if (anime != null && !anime.isGambling()) {
                        listView.removeHeaderView(gamblingEntranceView);
                        anime = anime;
                    } else if (ep.getAnime() != null && !ep.getAnime().isGambling()) {
                        listView.removeHeaderView(gamblingEntranceView);
                        anime = anime;
                    } else {
                        loadGamblingData();
                    }

                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                listView.loadingMoreFinish();
                setUpEp();
            }
        };
        // Anime pages are requested by anime id plus episode number, and every other page by
        // episode id.
        if (isAnimePage) {
            epAPI.show(animeId, epNumber, cb);
        } else {
            epAPI.show(epId, cb);
        }
    }

    /**
     * Feature banners appear when the server returns at least one; an empty result or a failure
     * places an ad in adContainer instead. Nothing is requested when the episode has no id.
     */
    private void loadEpBanner() {
        if (ep.getId() != null) {
            epAPI.loadEpBanner(ep.getId(), new SimpleApiListener<FeatureBannerItem[]>() {
                @Override
                protected void onApiSuccess(FeatureBannerItem[] result) {
                    if (result != null && result.length > 0) {
                        bannerScrollView.setUp(result, 3);
                        bannerScrollView.setVisibility(View.VISIBLE);
                    } else {
                        initADBanner();
                    }
                }
                
                @Override
                protected void onApiFailure(ApiErrorMessage errorMessage) {
                    initADBanner();
                }
            });
        }
    }

    /**
     * Requests the next 20 hot comments, with the adapter's count as the offset: with 40 comments
     * shown, the request starts at 40. The ep check makes a call before the episode loads a no-op.
     */
    private void loadHotEpComments() {
        if (ep != null && ep.getId() != null) {
            epAPI.findCommentsOrderByHot(ep.getId(), epCommentListAdapter.getCount(), 20,
                    new BaseApiListener<EpComment[]>() {
                        @Override
                        protected void onApiSuccess(EpComment[] result) {
                            // An empty page ends paging and, only if the list has no rows yet,
                            // shows the empty-comment prompt. A failure also ends paging, so no
                            // further pages are requested on scroll.
                            listView.loadingMoreFinish();
                            if (result == null || result.length == 0) {
                                listView.loadingMoreReachEnd();
                                setUpEmptyCommentView();
                            } else {
                                addEpComments(result);
                            }
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage errorMessage) {
                            listView.loadingMoreFinish();
                            listView.loadingMoreReachEnd();
                        }
                    });
        }
    }

    /**
     * Same paging and end handling as the hot loader, but ordered by time. It reads ep.getId()
     * directly, relying on its callers (tab clicks, load-next and the post event), which only run
     * once ep is set.
     */
    private void loadEpComments() {
        epAPI.findCommentsOrderTime(ep.getId(), epCommentListAdapter.getCount(), 20,
                new BaseApiListener<EpComment[]>() {
                    @Override
                    protected void onApiSuccess(EpComment[] result) {
                        listView.loadingMoreFinish();
                        if (result == null || result.length == 0) {
                            listView.loadingMoreReachEnd();
                            setUpEmptyCommentView();
                        } else {
                            addEpComments(result);
                        }
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage errorMessage) {
                        listView.loadingMoreFinish();
                        listView.loadingMoreReachEnd();
                    }
                });
    }

    /**
     * Pages the comments attached to one stamp id, 20 at a time from the adapter's count, with the
     * same end and empty handling as the other loaders.
     */
    private void loadEpStampComments(String stampId) {
        epAPI.loadEpStampComments(ep.getId(),  stampId, epCommentListAdapter.getCount(), 20,
                new BaseApiListener<EpComment[]>() {
                    @Override
                    protected void onApiSuccess(EpComment[] result) {
                        listView.loadingMoreFinish();
                        if (result == null || result.length == 0) {
                            listView.loadingMoreReachEnd();
                            setUpEmptyCommentView();
                        } else {
                            addEpComments(result);
                        }
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage errorMessage) {
                        listView.loadingMoreFinish();
                        listView.loadingMoreReachEnd();
                    }
                });
    }

    /**
     * Only an empty adapter gets the prompt; a later page that returns nothing after comments were
     * shown just ends paging. Tapping the prompt opens the comment composer.
     */
    private void setUpEmptyCommentView() {
        if (epCommentListAdapter.getCount() == 0) {
            listView.hideLoadingFooter();
            emptyView.showComment();
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendComment();
                }
            });
        }
    }

    /**
     * Filters a page before appending it. Null entries, comments that validForDisplay rejects for
     * the current user, and comments the adapter already holds (found with contains, hence equals)
     * are dropped, so a page of 20 with 2 repeats adds 18. The method is synchronized on the
     * activity.
     */
    private synchronized void addEpComments(EpComment[] epComments) {
        if (epComments != null && epComments.length != 0) {
            ArrayList<EpComment> epCommentArrayList = new ArrayList<EpComment>(epComments.length);
            User currentUser = User.current();
            for (EpComment epComment : epComments) {
                if (epComment != null && epComment.validForDisplay(currentUser) && !epCommentListAdapter.getData().contains(epComment)) {
                    epCommentArrayList.add(epComment);
                }
            }
            // The filtered array can be empty; it is still passed to add.
            epCommentListAdapter.add(epCommentArrayList.toArray(new EpComment[epCommentArrayList.size()]));
        }
    }

    /**
     * Decides whether the download button works. Anime pages query by anime id and episode number.
     * Other pages query only the episode's first video and skip the request when there is none. A
     * non-empty answer builds the picker dialog before isDownloadable becomes true.
     */
    private void loadVideoDownloadableInfos() {
        if (ep != null) {
            if (isAnimePage) {
                videoAPI.findVideoDownloadableInfos(ep.getAnimeId(), String.valueOf(ep.getNumber()), String.valueOf(1003),
                        new SimpleApiListener<Video[]>() {
                            @Override
                            protected void onApiSuccess(Video[] result) {
                                if (result == null || result.length <= 0) {
                                    isDownloadable = false;
                                    epActionView.disableDownload();
                                } else {
                                    setUpPopupDownloadWindow(result);
                                    isDownloadable = true;
                                    epActionView.enableDownload();
                                }
                            }
                        });
            } else {
                // Stops before indexing when the episode has no video list, an empty one, or a
                // null first entry.
                if (ep.getVideos() == null || ep.getVideos().length <= 0 || ep.getVideos()[0] == null) {
                    return;
                }

                final Video video = ep.getVideos()[0];
                videoAPI.findVideoDownloadableInfos(video.getId(), new SimpleApiListener<VideoPlayInfo>() {
                    @Override
                    protected void onApiSuccess(VideoPlayInfo result) {
                        if (result == null || result.getAvailableQualities() == null || result.getAvailableQualities().length <= 0) {
                            isDownloadable = false;
                            epActionView.disableDownload();
                        } else {
                            // The qualities are stored on the episode's own Video, so the picker
                            // reads them through getDownloadableQualities just as it does for
                            // anime-page videos.
                            video.setDownloadableQualities(result.getAvailableQualities());
                            setUpPopupDownloadWindow(new Video[]{video});
                            isDownloadable = true;
                            epActionView.enableDownload();
                        }
                    }
                });
            }
        }
    }

    /**
     * Pushes ep into the info view and action bar and wires the download, comment and coin
     * buttons. Each call replaces the earlier listeners.
     */
    private void setUpEp() {
        if (ep != null) {
            universalEpInfoView.setUp(ep, isAnimePage, showAnimeSection, epNumber, epCount);
            setUpNavi();
            epActionView.setUp(ep);
            epActionView.setDownloadBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadBtnOnClick();
                }
            });
            epActionView.setCommentBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendComment();
                }
            });
            epActionView.setThrowCoinBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    throwCoin();
                }
            });
        }
    }

    /**
     * Anime episodes get a title built from the episode number, so number 7 gives "第 7 话"; every
     * other entry gets the fixed video title. The navi's right button opens the share popup.
     */
    private void setUpNavi() {
        if (ep.isAnimeEp())
            navi.setTitle("第 " + ep.getNumber() + " 话");
        else
            navi.setTitle("视频");

        navi.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareWindow();
            }
        });
    }

    /**
     * Builds a bottom-anchored dialog with one button per source and a row of quality buttons for
     * the selected source. The first video is preselected along with its first quality, and
     * clicking another source rebuilds the quality row from qualityMap. Each call stores a new
     * dialog in downloadWindow.
     */
    private void setUpPopupDownloadWindow(Video[] videos) {
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final LinearLayout downloadPopupLayout = (LinearLayout) layoutInflater.inflate(R.layout.download_popup, null);
        final Display display = getWindowManager().getDefaultDisplay();
        final DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Dividing a dimension's pixel size by density turns it back into a unit value for
        // setTextSize, which does not take raw pixels. screenWidth is used to size the quality
        // buttons.
        final float density = getResources().getDisplayMetrics().density;
        final float screenWidth = outMetrics.widthPixels;

        downloadWindow = new Dialog(UniversalEpActivity.this, R.style.PopupTheme);
        downloadWindow.setContentView(downloadPopupLayout);
        final LineBreakLayout srcContainer = (LineBreakLayout) downloadPopupLayout.findViewById(R.id.authFullSourceContainer);
        final LinearLayout qualityContainer = (LinearLayout) downloadPopupLayout.findViewById(R.id.qualityContainer);

        srcContainer.setDividerCol(30);
        srcContainer.setDividerLine(30);

        for (int i = 0; i < videos.length; i++) {
            final Video video = videos[i];
            final LinearLayout source = (LinearLayout) getLayoutInflater().inflate(R.layout.episode_source_btn, null);
            final TextView srcText = (TextView) source.findViewById(R.id.sourceText);
            final ImageView srcImage = (ImageView) source.findViewById(R.id.sourceImage);

            srcText.setText(video.getSourceWording());
            srcImage.setImageResource(getImageBySource(video.getSource()));

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Sized for five source buttons per row: with a width of 1080, each button is (1080 -
            // 150) / 5 = 186 wide. The height comes from DensityUtil.dip2px with 30.
            lp.width = (ScreenUtil.getWidth() - 150) / 5;
            lp.height = DensityUtil.dip2px(getApplicationContext(), 30);
            srcContainer.addView(source, lp);

            source.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only one source stays selected: the previous button is cleared before the
                    // new one is marked. currentVideo is looked up by the button's text, which is
                    // the source wording used as the qualityMap key.
                    if (currentSource != null) {
                        currentSource.setSelected(false);
                    }
                    currentSource = source;
                    source.setSelected(true);
                    currentVideo = qualityMap.get(srcText.getText().toString());
                    // 画质信息是存放在qualityMap里，通过text来获取信息
                    qualityContainer.removeAllViews();
                    // Rebuilds the quality row for the chosen source and preselects its first
                    // entry, so a source with three qualities yields three buttons with the first
                    // one selected.
                    for (int j = 0; j < qualityMap.get(srcText.getText().toString()).getDownloadableQualities().length; j++) {
                        final VideoQuality videoQuality = qualityMap.get(srcText.getText().toString()).getDownloadableQualities()[j];

                        final TextView qualityBtn = new TextView(getApplicationContext());
                        qualityBtn.setText(videoQuality.getDescription());
                        qualityBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.global_light_stroke_btn));
                        qualityBtn.setGravity(Gravity.CENTER);
                        qualityBtn.setTextColor(getResources().getColor(R.color.Gray));
                        qualityBtn.setTextSize(getResources().getDimensionPixelSize(R.dimen.MediumSubtextFontSize) / density);

                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(15, 8, 15, 8);
                        qualityBtn.setPadding(16, 10, 16, 10);
                        // The cast applies before the division: with screenWidth 1080, the width
                        // is (int) (1080 - 205) / 5 = 175.
                        lp.width = (int) (screenWidth - 205) / 5;
                        lp.height = DensityUtil.dip2px(getApplicationContext(), 30);
                        qualityContainer.addView(qualityBtn, lp);

                        if (j == 0) {
                            currentQuality = qualityBtn;
                            qualityBtn.setSelected(true);
                        }

                        // Quality buttons are single-choice in the same way as sources, tracked
                        // through currentQuality.
                        qualityBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (currentQuality != null) {
                                    currentQuality.setSelected(false);
                                }
                                currentQuality = qualityBtn;
                                qualityBtn.setSelected(true);
                            }
                        });
                    }
                }
            });

            // The entry is written after the click listener is attached but before the
            // first-source block below, which reads it back by the same text.
            qualityMap.put(video.getSourceWording(), video);

            // Lays out the first source's qualities up front, so the dialog opens with
            // currentVideo, currentSource and the first quality button already chosen.
            if (i == 0) {
                currentVideo = video;
                currentSource = source;
                srcContainer.setSelected(true);

                for (int j = 0; j < qualityMap.get(srcText.getText().toString()).getDownloadableQualities().length; j++) {
                    final VideoQuality videoQuality = qualityMap.
                            get(srcText.getText().toString()).getDownloadableQualities()[j];

                    final TextView qualityBtn = new TextView(getApplicationContext());
                    qualityBtn.setText(videoQuality.getDescription());
                    qualityBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.global_light_stroke_btn));
                    qualityBtn.setGravity(Gravity.CENTER);
                    qualityBtn.setTextColor(getResources().getColor(R.color.Gray));
                    qualityBtn.setTextSize(getResources().getDimensionPixelSize(R.dimen.MediumSubtextFontSize) / density);

                    LinearLayout.LayoutParams lpsrc = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lpsrc.setMargins(15, 8, 15, 8);
                    lpsrc.width = (int) (screenWidth - 205) / 5;
                    lpsrc.height = DensityUtil.dip2px(getApplicationContext(), 30);
                    qualityBtn.setTextSize(getResources().getDimensionPixelSize(R.dimen.MediumSubtextFontSize) / density);
                    qualityBtn.setPadding(16, 10, 16, 10);
                    qualityContainer.addView(qualityBtn, lpsrc);

                    if (j == 0) {
                        currentQuality = qualityBtn;
                        qualityBtn.setSelected(true);
                    }

                    qualityBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (currentQuality != null) {
                                currentQuality.setSelected(false);
                            }
                            currentQuality = qualityBtn;
                            qualityBtn.setSelected(true);
                        }
                    });
                }
            }
        }

        final TextView downloadBtn = (TextView) downloadPopupLayout.findViewById(R.id.downloadBtn);
        final TextView cancelBtn = (TextView) downloadPopupLayout.findViewById(R.id.cancel_btn);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadWindow.dismiss();
            }
        });

        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(UniversalEpActivity.this, VideoDownloadV2Service.class);
                // Finds the chosen quality by comparing the selected button's text with each
                // description. The first match supplies quality_type; if nothing matches, that
                // extra is left out.
                for (VideoQuality videoQuality : currentVideo.getDownloadableQualities()) {
                    if (videoQuality.getDescription().equals(currentQuality.getText().toString())) {
                        intent.putExtra("quality_type", videoQuality.getType() + "");
                        break;
                    }
                }
                // The cover image URL is forwarded from this activity's own intent, and epNumber
                // is sent as a string. A video title is added only for entries that are not anime
                // episodes.
                intent.putExtra("animeImageUrl", getIntent().getStringExtra("animeImageUrl"));
                intent.putExtra("command", 2);
                intent.putExtra("animeId", animeId);
                intent.putExtra("animeName", ep.getAnimeName());
                intent.putExtra("epNumber", epNumber + "");
                intent.putExtra("sourceDescription", currentVideo.getSourceWording());
                intent.putExtra("videoId", currentVideo.getId());
                intent.putExtra("epFromAnime", isAnimePage);
                if (!ep.isAnimeEp()) {
                    intent.putExtra("videoTitle", ep.getTitle());
                }
                intent.putExtra("epId", epId);
                startService(intent);
                downloadWindow.dismiss();
                Toast.makeText(getApplicationContext(), "已开始缓存", Toast.LENGTH_SHORT).show();
            }
        });

        // The dialog spans the full width, sits at the bottom of the screen and closes on a touch
        // outside it.
        downloadWindow.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        downloadWindow.getWindow().setGravity(Gravity.BOTTOM);
        downloadWindow.setCanceledOnTouchOutside(true);
    }

    /**
     * Opens the comment composer with the episode id, the cover image and a web link built from
     * animeId and epNumber. Nothing happens before the episode has loaded.
     */
    private void sendComment() {
        if (ep != null) {
            TrackUtil.trackEvent(pv, "comment.click");
            Intent intent = new Intent(UniversalEpActivity.this, PostEpCommentActivity.class);
            intent.putExtra("episodeId", ep.getId());
            intent.putExtra("epCoverImage", ep.getAnimeImageUrl());
            intent.putExtra("link", "http://video.example/anime/" + animeId + "/ep/" + epNumber);
            startActivity(intent);
        }
    }
    
    /**
     * Keeps the last download task with STATUS_FINISHED that matches the episode. A non-anime page
     * needs epId in the intent. Anime pages need each task's episode number to be non-null.
     */
    private void getLocalEp() {
        // Reads every task the download manager holds. Because this runs from onCreate, matching
        // uses the intent's animeId, epNumber and epId rather than the loaded ep.
        List<VideoTaskInfo> allVideoDownloadTaskInfos =
                VideoDownloadMgr.getInstance(YukiApplication.getInstance())
                        .getAllTaskInfos();
        for (VideoTaskInfo info : allVideoDownloadTaskInfos) {
            if (isAnimePage) {
                // animeId is non-null here, because at this point isAnimePage is still exactly
                // "animeId != null" from onCreate.
                if (animeId.equals(info.getAnimeId())
                        && epNumber == info.getEpNumber().intValue()
                        && info.getStatus() == VideoTaskInfo.STATUS_FINISHED) {
                    localInfo = info;
                }
            }
            
            if (!isAnimePage) {
                // equals is called on epId, so a task whose episode id is null never matches.
                if (epId.equals(info.getEpId()) && info.getStatus() == VideoTaskInfo.STATUS_FINISHED) {
                    localInfo = info;
                }
            }
        }
    }
    
    /**
     * Checks run in order: query still pending, no cacheable source, no network at all, then
     * Wi-Fi. On Wi-Fi the download proceeds at once; on mobile data the outcome depends on the
     * stored "Download.GPRS" setting.
     */
    private void downloadBtnOnClick() {
        TrackUtil.trackEvent(pv, "download.click");
        if (isDownloadable == null) {
            showToast(getString(R.string.loading_cache_source));
            return;
        }
        
        if (!isDownloadable) {
            showToast(getString(R.string.no_cache_source_tip));
            return;
        }
        
        if (!NetworkUtils.isNetworkAvailable(UniversalEpActivity.this)) {
            Toast.makeText(UniversalEpActivity.this, "当前没有可用的网络连接", Toast.LENGTH_SHORT).show();
            return;
        }
        
        if (NetworkUtils.isWifiConnected(UniversalEpActivity.this)) {
            downloadAction();
        } else {
            CachedData data = CachedData.readFromDatabase("Download.GPRS");
            // A missing setting counts as 0, so mobile downloads are refused unless the stored
            // value is exactly 1. With 1, a confirm dialog asks before downloadAction runs.
            final Integer gprs = data == null ? 0: (Integer)data.getData();
            if (gprs == 1) {
                SweetAlertDialog dialog = new SweetAlertDialog(
                        UniversalEpActivity.this, 8);
                dialog.setConfirmText("继续");
                dialog.setCancelText("取消");
                dialog.setContentText("当前没有可用的 WiFi 连接，继续下载将使用移动流量");
                dialog.showCancelButton(true);
                final SweetAlertDialog finalDialog = dialog;
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        downloadAction();
                        finalDialog.dismiss();
                    }
                });
                dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        finalDialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                Toast.makeText(UniversalEpActivity.this, "没有可用的 WiFi 连接", Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * Without a finished local copy, the picker dialog opens if loadVideoDownloadableInfos has
     * built one. With a local copy, the user goes to a download manager instead: the anime one on
     * anime pages, the video one otherwise.
     */
    private void downloadAction() {
        if (localInfo == null) {
            if (downloadWindow != null) {
                downloadWindow.show();
            }
        } else {
            if (isAnimePage) {
                Intent intent = new Intent(getApplicationContext(), AnimeDownloadManagerActivity.class);
                intent.putExtra("animeId", animeId);
                if (ep != null) {
                    intent.putExtra("naviTitle", ep.getAnimeName());
                }
                startActivity(intent);
            } else {
                Intent intent = new Intent(getApplicationContext(), VideoDownloadManagerActivity.class);
                intent.putExtra("animeId", "empty");
                intent.putExtra("naviTitle", getString(R.string.video));
                startActivity(intent);
            }
        }
    }
   
    /**
     * The popup is built once, from the ep present at the first tap, and reused afterwards. The
     * channel button forwards the share's content, URL, title and image to the channel picker. The
     * timeline button appears only with an activity id, and the report button only with an epId.
     */
    private void showShareWindow() {
        TrackUtil.trackEvent(pv, "share.click");
        if (ep != null) {
            if (shareWindow == null) {
                shareWindow = new SharePopWindow(this, ep);
                shareWindow.enableWaveBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Share share = ep.createShare();
                        Intent intent = new Intent(getApplicationContext(), SelectChannelActivity.class);
                        intent.putExtra("content", share.getContent());
                        intent.putExtra("url", share.getUrl());
                        intent.putExtra("title", share.getTitle());
                        intent.putExtra("image", share.getImageUrl());
                        startActivity(intent);
                    }
                });
                if (ep.getActivityId() != null) {
                    shareWindow.enableTimelineBtn(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(), RepostActivityActivity.class);
                            intent.putExtra("activityId", ep.getActivityId());
                            startActivity(intent);
                        }
                    });
                }
                shareWindow.enableQZoneBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                shareWindow.enableQQBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                shareWindow.enableWeiboBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                shareWindow.enableCopyBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                shareWindow.enableWechatBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                shareWindow.enableMomentBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                if (epId != null) {
                    shareWindow.enableReportBtn(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(), UserReportActivity.class);
                            intent.putExtra("targetId", epId);
                            intent.putExtra("targetType", 12);
                            startActivity(intent);
                        }
                    });
                }
                shareWindow.enableCancelBtn(null);
            }
            shareWindow.show();
        }
    }
    
    /**
     * Maps a numeric source code to its logo drawable. Any code not listed, such as 209 or 212,
     * keeps the default drawable assigned first.
     */
    private int getImageBySource(int source) {
        int imageview = R.drawable.detail_source_pudding;

        switch (source) {
            case 201:
                imageview = R.drawable.detail_source_youku;
                break;
            case 202:
                imageview = R.drawable.detail_source_tudou;
                break;
            case 203:
                imageview = R.drawable.detail_source_letv;
                break;
            case 204:
                imageview = R.drawable.detail_source_iqiyi;
                break;
            case 205:
                imageview = R.drawable.detail_source_sohu;
                break;
            case 206:
                imageview = R.drawable.detail_source_qq;
                break;
            case 207:
                imageview = R.drawable.detail_source_pptv;
                break;
            case 208:
                imageview = R.drawable.detail_source_funshion;
                break;
            case 210:
                imageview = R.drawable.detail_source_pps;
                break;
            case 211:
                imageview = R.drawable.detail_source_xunlei;
                break;
            case 218:
                imageview = R.drawable.detail_source_dm530;
                break;
        }

        return imageview;
    }

    /**
     * Because the subscription is sticky, a post event sent while this screen was stopped is
     * delivered on the next onStart. Marking the event invalid after handling keeps the same
     * sticky event from being handled again on a later start.
     */
    public void onEventMainThread(EpCommentPostEvent event) {
        if (ep != null && event.isValid()) {
            emptyView.hide();
            listView.loading();
            epCommentListAdapter.clear();
            // After the list is cleared, the reload waits 500 ms and then fetches the hot or
            // newest tab, whichever is current, from offset 0.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tabBar.getCurrentPosition() == 0) {
                        loadHotEpComments();
                    } else if (tabBar.getCurrentPosition() == 1) {
                        loadEpComments();
                    }
                }
            }, 500);

            event.setValid(false);
        }
    }

    /**
     * Redraws the rows already loaded, 500 ms after the event, without fetching them again.
     */
    public void onEventMainThread(EpCommentListRefreshEvent event) {
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                epCommentListAdapter.notifyDataSetChanged();
            }
        }, 500);
    }

    @Override
    public void onStart() {
        super.onStart();
        // registerSticky immediately delivers the latest sticky event of each subscribed type.
        // onStop unregisters, so no events reach the activity while it is stopped.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Counts RESULT_OK returns in the cache: the first stores 1 and the next four raise it to
        // 5. The sixth moves it to 6 and asks the server for the survey config; later returns
        // leave the count at 6 and do nothing.
        if (resultCode == Activity.RESULT_OK) {
            // 统计返回次数，第 5 次之后按配置弹出调查问卷
            final String tag = "Play.VitamioGPV3.NPS-3.2.3";
            if (CacheUtil.readCache(tag, -1L) != null) {
                Integer count = (Integer) CacheUtil.readCache(tag, -1L);
                if (count < 5) {
                    CacheUtil.saveData(tag, count + 1);
                } else if (count == 5) {
                    CacheUtil.saveData(tag, count + 1);
                    RetrofitAdapter.getInstance().create(ConfigAPI.class).loadPlayNps(new SimpleApiListener<PlayNPSConfig>() {
                        @Override
                        protected void onApiSuccess(final PlayNPSConfig result) {
                            // The prompt appears only when the config marks the survey as enabled
                            // and its version string equals the one checked here. Confirming opens
                            // the configured URL.
                            if (result != null && result.isPlay_NPS_enable() && result.getPlay_NPS_version().equals("3.2.3")) {
                                ProgressDialogHelper.showConfirmAlertWithoutTitle(UniversalEpActivity.this, "帮我们做一份调查问卷吧~",
                                        "确定", "取消", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                YukiApplication.getInstance().openUrl(result.getPlay_NPS_URL());
                                            }
                                        }, null);
                            }
                        }
                    });
                }
            } else {
                CacheUtil.saveData(tag, 1);
            }
        }
    }

    /**
     * Coin feeding needs a loaded episode and a logged-in user; logged-out users see the login
     * reminder instead. The explanatory toast is shown once, tracked by EpFeedTipAlertShowKeeper.
     * The balance is captured in userCoinCount when the dialog opens, and every check in both
     * dialogs uses that snapshot.
     */
    private void throwCoin() {
        if (ep == null) {
            return;
        }
        
        // Records the click, whether the user is logged in, and for logged-in users the current
        // balance as a long.
        TrackUtil.trackEvent(pv, "pay.click");
        if (User.current() != null) {
            TrackUtil.trackEvent(pv, "pay.click.login");
            TrackUtil.trackEvent(pv, "pay.click", "user.coin", (long) User.current().getCoinCount());
        } else {
            TrackUtil.trackEvent(pv, "pay.click.unlogin");
        }

        if (User.current() == null) {
            LoginReminderWindow.init(this).show("登录后才能投莓子哦~");
        } else {
            if (!EpFeedTipAlertShowKeeper.isShown()) {
                EpFeedTipAlertShowKeeper.markShown();
                Toast.makeText(getApplicationContext(), "给喜欢的视频投稿，将帮助视频获得更多曝光，让更多人能够看到该视频。此外，视频作者还将获得一定的莓子奖励。", Toast.LENGTH_LONG).show();
            }

            final float userCoinCount = User.current().getCoinCount();

            EpFeedCoinSelectionDialog epFeedCoinSelectionDialog
                    = new EpFeedCoinSelectionDialog(UniversalEpActivity.this);

            epFeedCoinSelectionDialog.setConfirmClickListener(
                    new EpFeedCoinSelectionDialog.OnEpFeedCoinSelectionDialogClickListener() {
                        @Override
                        public void onClick(EpFeedCoinSelectionDialog dialog, final int coinCount) {
                            // For a preset choice, a zero balance or a zero selection only shows a
                            // toast. Otherwise the feed request is sent and the dialog is
                            // dismissed right away, without waiting for the response.
                            if (userCoinCount == 0) {
                                showToast("您暂时没有莓子 > <", true);
                                return;
                            }

                            if (coinCount == 0) {
                                showToast("请选择莓子数量 > <", true);
                            } else {
                                in.renvalio.Yuki.apiv2.RetrofitAdapter.getInstance().create(EpAPI.class)
                                        .feedEp(epId, coinCount, new BaseApiListener<EpFeedTip>() {
                                            @Override
                                            protected void onApiSuccess(EpFeedTip result) {
                                                showFeedSuccess(coinCount);

                                                User currentUser = User.current();
                                                // On success, the episode's coin total and the
                                                // action bar are updated locally and the balance is
                                                // lowered from the snapshot: 10 coins minus a feed
                                                // of 3 leaves 7. Anything that would go below zero
                                                // is set to 0, and the user is then written back to
                                                // the cache.
                                                ep.setCoinCount(ep.getCoinCount() + coinCount);
                                                epActionView.setUp(ep);
                                                if (userCoinCount >= coinCount)
                                                    currentUser.setCoinCount(userCoinCount - coinCount);
                                                else
                                                    currentUser.setCoinCount(0);
                                                saveUserData(currentUser);
                                            }

                                            @Override
                                            protected void onApiFailure(ApiErrorMessage errorMessage) {
                                                showToast(errorMessage.getDescription(), true);
                                            }
                                        });
                                dialog.dismissWithAnimation();
                            }
                        }
                    });

            // The custom path closes the selection dialog first, then opens an entry dialog for a
            // typed amount if the snapshot balance is not zero.
            epFeedCoinSelectionDialog.setCustomClickListener(
                    new EpFeedCoinSelectionDialog.OnEpFeedCoinSelectionDialogClickListener() {
                        @Override
                        public void onClick(EpFeedCoinSelectionDialog dialog, int coinCount) {
                            dialog.dismissWithAnimation();
                            if (userCoinCount == 0) {
                                showToast("您暂时没有莓子 > <", true);
                            } else {
                                final EpCustomFeedCoinDialog epCustomFeedCoinDialog
                                        = new EpCustomFeedCoinDialog(UniversalEpActivity.this);
                                epCustomFeedCoinDialog.setConfirmClickListener(
                                        new EpCustomFeedCoinDialog.OnEpCustomFeedCoinListener() {
                                            @Override
                                            public void onClick(EpCustomFeedCoinDialog dialog, final int coinCount) {
                                                // A typed amount of 0 is rejected. An amount above
                                                // the balance reports what is left, with a whole
                                                // balance printed without decimals: 12.0 shows as
                                                // 12, while 12.5 shows as 12.5.
                                                if (coinCount == 0) {
                                                    showToast("请输入莓子数量 > <", true);
                                                } else {
                                                    if (coinCount > userCoinCount) {
                                                        if (userCoinCount == (int) userCoinCount) {
                                                            showToast("您只剩 " + (int) userCoinCount + " 莓子啦 >_<", true);
                                                        } else {
                                                            showToast("您只剩 " + userCoinCount + " 莓子啦 >_<", true);
                                                        }
                                                    } else {
                                                        // Within the balance, the request and its success
                                                        // handling match the preset path, and this dialog is
                                                        // also dismissed without waiting for the response.
                                                        in.renvalio.Yuki.apiv2.RetrofitAdapter.getInstance().create(EpAPI.class)
                                                                .feedEp(epId, coinCount, new BaseApiListener<EpFeedTip>() {
                                                                    @Override
                                                                    protected void onApiSuccess(EpFeedTip result) {
                                                                        showFeedSuccess(coinCount);

                                                                        User currentUser = User.current();
                                                                        ep.setCoinCount(ep.getCoinCount() + coinCount);
                                                                        epActionView.setUp(ep);
                                                                        if (userCoinCount >= coinCount)
                                                                            currentUser.setCoinCount(userCoinCount - coinCount);
                                                                        else
                                                                            currentUser.setCoinCount(0);
                                                                        saveUserData(currentUser);
                                                                    }

                                                                    @Override
                                                                    protected void onApiFailure(ApiErrorMessage errorMessage) {
                                                                        showToast(errorMessage.getDescription(), true);
                                                                    }
                                                                });
                                                        dialog.dismissWithAnimation();
                                                    }
                                                }
                                            }
                                        });

                                epCustomFeedCoinDialog.setCancelClickListener(
                                        new EpCustomFeedCoinDialog.OnEpCustomFeedCoinListener() {
                                            @Override
                                            public void onClick(EpCustomFeedCoinDialog dialog, int coinCount) {
                                            }
                                        });

                                epCustomFeedCoinDialog.setOutsideCancelClickListener(
                                        new EpCustomFeedCoinDialog.OnEpCustomFeedCoinListener() {
                                            @Override
                                            public void onClick(EpCustomFeedCoinDialog dialog, int coinCount) {
                                            }
                                        });

                                epCustomFeedCoinDialog.show();
                            }
                        }
                    });

            // setUp runs after show. Episodes with an anime pass the whole ep; the others pass the
            // episode's user.
            epFeedCoinSelectionDialog.show();
            if (ep.getAnime() != null) {
                epFeedCoinSelectionDialog.setUp(ep);
            } else {
                epFeedCoinSelectionDialog.setUp(ep.getUser());
            }
        }
    }

    /**
     * Anime pages get a plain thanks. Other pages also show an extra home-page exposure count
     * drawn locally from Random: for 3 coins it falls between 80 * 3 = 240 and 99 * 3 + 49 = 346.
     */
    private void showFeedSuccess(int coinCount) {
        TrackUtil.trackEvent(pv, "pay_success");
        Random random = new Random();
        int showCount = (random.nextInt(20) + 80) * coinCount + random.nextInt(50);
        if (isAnimePage) {
            showToast("成功投食 " + coinCount + " 莓子 ^ ^", true);
        } else {
            showToast("成功投食 " + coinCount + " 莓子，本视频将获得额外 "
                    + showCount + " 次首页展示 ^ ^", true);
        }
    }

    /**
     * Wraps the object in a CachedData stamped with the current time and saves it under the "User"
     * key through DataMgr, so the lowered balance is stored.
     */
    private void saveUserData(Object obj) {
        CachedData saveData = new CachedData();
        saveData.setData(obj);
        saveData.setUpdatedAt(System.currentTimeMillis());
        saveData.save(DataMgr.getInstance(), "User");
    }

    /**
     * Fills adContainer, the first list header, with an ad for the episode page. It is called only
     * when no feature banner is shown.
     */
    private void initADBanner() {
        ADUtil.getInstance().initBannerAD(UniversalEpActivity.this, adContainer, ADUtil.PAGE.EP);
    }

    /**
     * Fetches the gambling list for the episode's anime. A non-empty list renders its first entry
     * and opens the full list on tap. An empty list renders the empty state and opens the
     * contribution screen for animeId. A failure renders the empty state without setting a click
     * listener.
     */
    private void loadGamblingData() {
        if (ep != null) {
            in.renvalio.Yuki.apiv2.RetrofitAdapter.getInstance().create(GamblingAPI.class).getGamblingList(
                    ep.getAnimeId(),
                    0,
                    new BaseApiListener<GamblingTip>() {
                        @Override
                        protected void onApiSuccess(GamblingTip result) {
                            if (result != null && result.getGamblings() != null && result.getGamblings().length > 0) {
                                gamblingEntranceView.render(result.getGamblings()[0]);
                                gamblingEntranceView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        showGamblingList();
                                    }
                                });
                            } else {
                                gamblingEntranceView.renderEmpty();
                                gamblingEntranceView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ContributeGamblingActivity.startActivityForMe(UniversalEpActivity.this, animeId);
                                    }
                                });
                            }
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage errorMessage) {
                            gamblingEntranceView.renderEmpty();
                        }
                    }
            );
        }
    }

    /**
     * Opens the gambling list for the intent's animeId rather than ep.getAnimeId().
     */
    final void showGamblingList() {
        GamblingListActivity.startActivityForMe(this, animeId);
    }
}
