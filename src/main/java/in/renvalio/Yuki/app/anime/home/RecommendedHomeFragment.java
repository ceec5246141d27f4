/*
 * Builds the recommended home list from a banner header, channel rows from an adapter that also
 * holds a recommended-episodes view, and a category footer added after the first channel load.
 * load() fires three independent requests: banner, channels and a refresh of the recommended view.
 * Each banner or channel failure bumps a shared counter, and its fourth hit starts a background
 * probe that reports DNS or connection errors for the app host. Scroll and episode-click callbacks
 * collect viewed and clicked recommendation reports into a concurrent map. uploadReport serializes
 * that map to JSON and sends it on a one-minute handler cycle, on pull-to-refresh and when the
 * view is destroyed.
 */
package in.renvalio.Yuki.app.anime.home;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.usepropeller.routable.Router;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.api.ChannelAPI;
import in.renvalio.Yuki.api.ConfigAPI;
import in.renvalio.Yuki.api.LogAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.third.LogNetworkAPI;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.app.ep.EpChannelListAdapter;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Channel;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.EpAlbum;
import in.renvalio.Yuki.data.FeatureBanner;
import in.renvalio.Yuki.data.ep.EpRecommendedReport;
import in.renvalio.Yuki.event.SlideMenuVisibleEvent;
import in.renvalio.Yuki.misc.ADUtil;
import in.renvalio.Yuki.view.BannerScrollView;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.anime.FakeRecommendedEpsView;
import in.renvalio.Yuki.view.home.CategoryEpAlbumView;
import in.renvalio.Yuki.view.home.CategoryEpView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class RecommendedHomeFragment extends BaseFragment {

    @Bind(R.id.ptrLayout) PullToRefreshLayout ptrLayout;
    @Bind(R.id.listView) PageListView listView;

    private EpChannelListAdapter adapter;

    /**
     * Page-view key handed to the adapter and the banner so their events are tagged with this
     * screen.
     */
    private String pv = "home.recommended";


    private FakeRecommendedEpsView fakeRecommendedEpsView;
    private BannerScrollView bannerScrollView;

    /**
     * Created on the first showChannels call; the null check keeps the footer from being added
     * again on every reload.
     */
    private EpCategoryHomeView epCategoryHomeView;

    //当前网络异常累积次数
    private int networkErrorCount;

    @OnItemClick(R.id.listView)
    void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The banner header is not selectable, and parent.getAdapter() returns the list's
        // header-wrapping adapter, so this position already includes the header offset.
        Channel channel = (Channel) parent.getAdapter().getItem(position);
        if (channel != null) {
                Router.sharedRouter().open("channel/" + channel.get_id());
        }
    }

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recommended_home, container, false);
        ButterKnife.bind(this, view);

        adapter = new EpChannelListAdapter(getActivity());
        adapter.setPv(pv);
        adapter.setOnEpClickListener(new CategoryEpView.OnEpClickListener() {
            @Override
            public void onEpClick(View v, Ep ep, Channel channel) {
                EpRecommendedReport clickedReport = new EpRecommendedReport();
                clickedReport.setVersion(1);
                clickedReport.setType("clicked");
                clickedReport.setEpId(ep.getId());
                clickedReport.setPolicy(ep.getPolicy());
                clickedReport.setPosition("home");

                // Clicked reports are stored with -1 in place of a row index; a report already
                // present keeps its first value.
                if (!reportHashMap.containsKey(clickedReport))
                    reportHashMap.put(clickedReport, -1);
            }
        });
        adapter.setOnEpAlbumClickListener(new CategoryEpAlbumView.OnEpAlbumClickListener() {
            @Override
            public void onEpAlbumClick(View v, EpAlbum epAlbum, Channel channel) {

            }
        });

        bannerScrollView = new BannerScrollView(getActivity());
        bannerScrollView.setPv(pv);

        fakeRecommendedEpsView = new FakeRecommendedEpsView(getActivity(), ADUtil.PAGE.RECOMMAND);
        // Index handed to the adapter together with the recommended-episodes view.
        int position = ADUtil.getInstance().getRecommandPosition();

        // The banner goes in as a non-selectable header with no data object, so taps on it do not
        // reach onItemClick.
        listView.addHeaderView(bannerScrollView, null ,false);

        adapter.setFakeRecommendedEpsView(position,fakeRecommendedEpsView);
        listView.setAdapter(adapter);

        listView.setScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // List positions count the header views, so subtracting the header count turns a
                // visible row into an adapter index. For example, with one header,
                // firstVisibleItem 0 and 3 visible items give visibleStart -1: index -1 (the
                // banner) is skipped, and adapter items 0 and 1 are recorded.
                int lastOne = listView.getHeaderViewsCount();
                if (firstVisibleItem + visibleItemCount > lastOne) {
                    int visibleStart = firstVisibleItem - lastOne;
                    for (int i = 0; i < visibleItemCount; i++) {
                        int itemPosition = visibleStart + i;
                        // Negative indices come from headers, and indices at or past the adapter's
                        // count come from footers; both are skipped.
                        if (itemPosition >= 0 && itemPosition < adapter.getCount()) {
                            Object item = adapter.getItem(itemPosition);
                            Channel channel = (Channel) item;
                            // Rows with the id fake_channel are skipped, so only real channel
                            // episodes produce viewed reports.
                            if (!"fake_channel".equals(channel.get_id())) {
                                for (Ep ep : channel.getEps()) {

                                    EpRecommendedReport viewedReport = new EpRecommendedReport();
                                    viewedReport.setVersion(1);
                                    viewedReport.setType("viewed");
                                    viewedReport.setEpId(ep.getId());
                                    viewedReport.setPolicy(ep.getPolicy());
                                    viewedReport.setPosition("home");

                                    // The first adapter index at which a report was seen is kept;
                                    // scrolling over the same row again adds nothing.
                                    if (!reportHashMap.containsKey(viewedReport))
                                        reportHashMap.put(viewedReport, itemPosition);
                                }
                            }
                        }
                    }
                }
            }
        });

        setUpPullToRefreshLayout(ptrLayout);
        load(true);
        return view;
    }

    final Handler handler = new Handler();
    /**
     * Runs uploadReport, which posts this runnable again, so once started it repeats every minute
     * until onStop or onDestroyView removes it.
     */
    private Runnable uploadReportRunnable = new Runnable() {
        @Override
        public void run() {
            uploadReport();
        }
    };

    /**
     * Pending reports keyed by the report itself; the value is the adapter index for viewed
     * reports and -1 for clicked ones.
     */
    private ConcurrentHashMap<EpRecommendedReport, Integer> reportHashMap = new ConcurrentHashMap<>();
    synchronized void uploadReport() {
        // With nothing to send, only the next one-minute check is scheduled.
        if (reportHashMap == null || reportHashMap.size() == 0) {
            handler.postDelayed(uploadReportRunnable, 1000 * 60);
            return;
        }
        ArrayList<EpRecommendedReport> reportList = new ArrayList<>();
        // Only the keys are collected; the stored index values are not part of the uploaded JSON
        // array.
        for (EpRecommendedReport report : ((AbstractMap<EpRecommendedReport, Integer>) reportHashMap).keySet()) {
            reportList.add(report);
        }
        Gson gson = new Gson();
        JsonElement jsonElement = gson.toJsonTree(reportList, new TypeToken<ArrayList<EpRecommendedReport>>() {
        }.getType());
        if (jsonElement.isJsonArray()) {
            String jsonString = jsonElement.toString();

            // Both callbacks ignore the result. The map is cleared below as soon as the request is
            // issued.
            RetrofitAdapter.getInstance().create(LogAPI.class).trackEpRecommended(jsonString, new BaseApiListener<Void>() {
                @Override
                protected void onApiSuccess(Void aVoid) {

                }

                @Override
                protected void onApiFailure(ApiErrorMessage errorMessage) {

                }
            });

            reportHashMap.clear();
            handler.postDelayed(uploadReportRunnable, 1000 * 60);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        // Starts the one-minute upload cycle; onStop removes the pending run, so nothing is
        // uploaded on this cycle while the fragment is stopped.
        handler.postDelayed(uploadReportRunnable, 1000 * 60);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(uploadReportRunnable);
    }

    @Override
    protected void onRefreshStarted(View view) {
        // Pending reports are flushed before the list is cleared and reloaded.
        uploadReport();
        load(true);
    }

    private boolean hasBanner = false;
    /**
     * Only a non-empty banner array is applied; a null or empty response leaves the current banner
     * as it was.
     */
    public void showBanner(FeatureBanner featureBanner) {
        if (featureBanner != null
                && featureBanner.getFeatured_banner() != null
                && featureBanner.getFeatured_banner().length > 0) {
            hasBanner = true;
            bannerScrollView.setUp(featureBanner.getFeatured_banner(), 3);
        }
    }

    public void showChannels(final Channel[] channels, boolean reload) {
        // Responses can arrive after the fragment is detached, when getActivity() would be null,
        // so they are dropped.
        if (!isAdded())
            return;

        // reload clears the previous rows; otherwise the channels are appended.
        if (reload) {
            adapter.clear();
        }
        listView.loadingMoreReachEnd();
        adapter.add(channels);
        listView.loadingMoreFinish();
        ptrLayout.setRefreshComplete();

        if (epCategoryHomeView == null) {
            epCategoryHomeView = new EpCategoryHomeView(getActivity());
            listView.addFooterView(epCategoryHomeView);
        }
        // No further pages are requested here, so the paging footer is hidden once the channels
        // are shown.
        listView.hideLoadingFooter();
    }

    @Override
    public void onDestroyView() {
        // The final flush runs first and the run it schedules is then removed, so it cannot fire
        // after the view is gone.
        uploadReport();
        handler.removeCallbacks(uploadReportRunnable);
        super.onDestroyView();
    }

    /**
     * Ends any pull-to-refresh in progress when the slide-menu event arrives. It is delivered on
     * the main thread only while the fragment is registered, between onStart and onStop.
     */
    public void onEventMainThread(SlideMenuVisibleEvent event) {
        ptrLayout.setRefreshComplete();
    }

    public static RecommendedHomeFragment newInstance() {
        return new RecommendedHomeFragment();
    }

    public void smoothScrollToTop() {
        listView.smoothScrollToPosition(0);
    }

    /**
     * The three requests are independent and their callbacks can finish in any order. Only banner
     * and channel failures feed the error counter.
     */
    public void load(boolean reload) {
        loadBanner();
        loadChannels(0, reload);
        loadFakeRecommandData();
    }

    private void loadFakeRecommandData() {
        fakeRecommendedEpsView.refresh(ADUtil.PAGE.RECOMMAND);
    }

    private void loadBanner() {
        RetrofitAdapter.getInstance().create(ConfigAPI.class).loadTopFeature("featured_banner",
                new SimpleApiListener<FeatureBanner>() {
                    @Override
                    protected void onApiSuccess(FeatureBanner featureBanner) {
                        showBanner(featureBanner);
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage errorMessage) {
                        logNetworkErrorEvent();
                    }
                });
    }

    public void loadChannels(final int offset, final boolean reload) {

        RetrofitAdapter.getInstance()
                .create(ChannelAPI.class)
                .findAllRecommendedChannels(4,
                        new SimpleApiListener<Channel[]>() {
                            @Override
                            protected void onApiSuccess(Channel[] channels) {
                                // A null body is treated as an empty list, so showChannels still
                                // completes the refresh.
                                if (channels == null) {
                                    channels = new Channel[0];
                                }
                                showChannels(channels, reload);
                            }

                            @Override
                            protected void onApiFailure(ApiErrorMessage errorMessage) {
                                logNetworkErrorEvent();
                                // An empty array is still shown on failure, so the refresh
                                // indicator and loading footer are cleared. With reload set, this
                                // also empties the list.
                                showChannels(new Channel[0], reload);
                            }
                        });
    }

    /**
     * 计算网络异常的发生次数，如果次数超过一定程度则向服务器上报
     */
    private synchronized void logNetworkErrorEvent() {
        networkErrorCount ++;
        // Only the fourth failure triggers the probe. The counter is never reset, so the probe
        // runs at most once per fragment instance.
        if (networkErrorCount == 4) {
            new Thread() {
                @Override
                public void run() {
                    // Stays null when the external page cannot be fetched, which ends the probe
                    // below.
                    String contentFromBaidu = null;

                    HttpClient httpclient = new DefaultHttpClient();
                    try {
                        HttpGet httpget = new HttpGet("http://www.baidu.com");

                        HttpResponse response = httpclient.execute(httpget);
                        HttpEntity entity = response.getEntity();
                        InputStream is = entity.getContent();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
                        StringBuilder sb = new StringBuilder();
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line).append("\n");
                        }
                        contentFromBaidu = sb.toString();
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The client's connections are released whether the fetch succeeded or
                        // threw.
                        httpclient.getConnectionManager().shutdown();
                    }

                    // The app host is probed only when general internet access works and the
                    // fragment still has a view, so a failure there concerns the app host rather
                    // than the device's connection.
                    if (view == null || contentFromBaidu == null) {
                        return;
                    }

                    logVisitPuddingCC();
                }

                private void logVisitPuddingCC() {


                    String host = "http://app.example";

                    int errorType = 0; /* 0 for no error, 1 for UnknownHost, 2 for ConnectionError, 99 for unknown */
                    String stacktrace = null;

                    // Returns early if the fragment was detached while the first fetch ran.
                    if (getActivity() == null) {
                        return;
                    }

                    try {
                        // The name is resolved separately before connecting to the raw IP, so a
                        // failed lookup surfaces as UnknownHostException, apart from connection
                        // errors.
                        InetAddress pudding = InetAddress.getByName(new URL(host).getHost());
                        String pudding_ip = pudding.getHostAddress();
                        URL url = new URL("http://" + pudding_ip);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                        connection.setRequestMethod("GET");
                        connection.setDoOutput(true);
                        connection.connect();
                        connection.disconnect();

                    } catch (UnknownHostException e) {
                        errorType = 1;
                        e.printStackTrace();
                    } catch (ConnectException e) {
                        errorType = 2;
                        e.printStackTrace();
                    } catch (Exception e) {
                        errorType = 99;
                        stacktrace = e.getClass().getSimpleName() +
                                Log.getStackTraceString(e);
                        e.printStackTrace();
                    }

                    // 不成功的方式就记录下
                    if (errorType != 0) {
                        // Only failures are reported, and stacktrace stays null except for type
                        // 99.
                        RetrofitAdapter.getAliyunAdapter().create(LogNetworkAPI.class)
                                .logError(errorType, stacktrace, new SimpleApiListener<>());
                    }
                }
            }.start();
        }
    }
}
