/*
 * Builds the airing-anime screen: a flipping feature banner as the grid header, a staggered
 * waterfall of airing anime, and a loading-more footer. Both the banner and the list are read
 * first from cached settings, which count as fresh for one hour. A stale or forced request goes to
 * the config or anime API instead. The list is paged by an ApiLoader that calls findOnAirAnimes
 * with an offset and a limit. Its load callbacks switch between the full-screen loading indicator,
 * the footer spinner and the pull-to-refresh state. A pull-to-refresh sets the refresh flag, which
 * makes the next page request start again from offset 0.
 */
package in.renvalio.Yuki.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.apiv2.AnimeAPI;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.apiv2.ConfigAPI;
import in.renvalio.Yuki.app.listener.ApiCallListener;
import in.renvalio.Yuki.app.widget.ApiLoader;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.FeatureBanner;
import in.renvalio.Yuki.data.FeatureBannerItem;
import in.renvalio.Yuki.data.OnairAnime;
import in.renvalio.Yuki.data.Setting;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.FlipFeatureViewPager;
import in.renvalio.Yuki.view.ImageSwipeViewAdapter;
import in.renvalio.Yuki.view.StaggeredGridView;
import in.renvalio.peterson.network.NetworkUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class OnairAnimeListFragment extends BaseFragment {

    private AnimeAPI animeAPI;
    private ConfigAPI configAPI;

    private OnairAnimeListAdapter adapter;
    private ApiLoader<OnairAnime> onairAnimeListLoader;
    private StaggeredGridView waterfall;
    private FlipFeatureViewPager flingBanner;
    private View flip;
    private View loadingMoreView;
    private ImageSwipeViewAdapter flipAdapter;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Set by pull-to-refresh and cleared on the next page request, so only one request is forced
     * back to offset 0.
     */
    private boolean refresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        TrackUtil.trackPageView("onair");

        // init
        configAPI = RetrofitAdapter.getInstance().create(ConfigAPI.class);
        animeAPI = RetrofitAdapter.getInstance().create(AnimeAPI.class);

        View rootView = inflater.inflate(R.layout.waterfall, null);

        setUpLoadingView(rootView);

        // 设置下拉刷新
        pullToRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.ptrLayout);
        setUpPullToRefreshLayout(pullToRefreshLayout);

        waterfall = (StaggeredGridView) rootView.findViewById(R.id.ptrWaterfall);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // 初始化视图
        loadingMoreView = getActivity().getLayoutInflater().inflate(R.layout.loading_more_progress_layout, null);
        flingBanner = new FlipFeatureViewPager(getActivity().getApplicationContext(), getActivity());
        // The banner is as wide as the screen and a third of that in height, e.g. 1080x360.
        flingBanner.setFlipingSize(new LinearLayout.LayoutParams(displaymetrics.widthPixels, displaymetrics.widthPixels / 3));
        flip = flingBanner.getView();
        // Kept hidden until banner data with at least one item arrives; loadFeatureBannerData
        // makes it visible.
        flip.setVisibility(View.GONE);

        // 设置 waterfall 样式
        waterfall.setSelector(R.color.Transparent);
        adapter = new OnairAnimeListAdapter();
        // Same key that loadWaterfall reads, so whatever the adapter saves is what the next launch
        // shows from cache.
        adapter.setUpCache("Home.Onair.Anime");
        // The header and the footer are added before setAdapter and are passed as not selectable.
        waterfall.addHeaderView(flingBanner.getView(), null, false);
        waterfall.addFooterView(loadingMoreView, null, false);
        waterfall.setAdapter(adapter);
        waterfall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TrackUtil.trackEvent("onair", "anime.click");

                OnairAnime onairAnime = (OnairAnime) parent.getAdapter().getItem(position);
                // Items that are null, or that have no anime, open nothing; otherwise the route
                // 'anime/<id>' is opened.
                if (onairAnime != null && onairAnime.getAnime() != null) {
                    String url = "anime/" + onairAnime.getAnime().get_id();
                    Router.sharedRouter().open(url);
                }
            }
        });

        // The banner is always fetched from the network on creation, while the list is fetched
        // only if its cache is missing or older than an hour.
        loadFeatureBanner(true);
        loadWaterfall(false);

        return rootView;
    }

    @Override
    protected void onRefreshStarted(View view) {
        // pull to refresh
        refresh = true;
        startHttpRequest(true);
    }

    private void startHttpRequest(boolean force) {
        loadFeatureBanner(force);
        loadWaterfall(force);
    }

    private void loadFeatureBanner(boolean forceUpdate) {
        CachedData cachedData = CachedData.readFromDatabase("Home.Onair.FeatureBanner");
        boolean needUpdate = true;
        FeatureBanner featureBanner = null;
        if (cachedData != null) {
            featureBanner = (FeatureBanner) cachedData.getData();
            // 60 * 60 * 1000 = 3,600,000 ms, so the cache is stale after one hour. The
            // non-short-circuit | still gives true whenever forceUpdate is set.
            needUpdate = forceUpdate | (cachedData.getUpdatedAt() < System.currentTimeMillis() - 60 * 60 * 1000);
        }

        if (needUpdate) {
            configAPI.loadTopFeature("featured_banner", new BaseApiListener<FeatureBanner>(this) {
                @Override
                protected void onApiSuccess(FeatureBanner featureBanner) {
                    CachedData cachedData = new CachedData();
                    cachedData.setData(featureBanner);
                    cachedData.setUpdatedAt(System.currentTimeMillis());
                    // The fetched banner is cached with the current time before it is shown, which
                    // restarts the one-hour window.
                    DataMgr.getInstance().updateSetting(new Setting("Home.Onair.FeatureBanner", cachedData));

                    loadFeatureBannerData(featureBanner);
                }

                @Override
                protected void onApiFailure(ApiErrorMessage errorMessage) {
                    // On failure the banner header is taken out of the grid entirely rather than
                    // left hidden.
                    waterfall.removeHeaderView(flip);
                }
            });
        }  else {
            // This branch is reached only with a fresh cache entry, so featureBanner here came
            // from that entry.
            loadFeatureBannerData(featureBanner);
        }
    }

    private void loadWaterfall(boolean forceUpdate) {
        CachedData cachedData = CachedData.readFromDatabase("Home.Onair.Anime");
        boolean needUpdate = true;
        List<OnairAnime> onairAnimes = new ArrayList<>();
        if (cachedData != null) {
            // Unchecked cast: the cache under this key is written by
            // OnairAnimeListAdapter.saveCacheData as a List<OnairAnime>.
            onairAnimes = (List<OnairAnime>) cachedData.getData();
            needUpdate = forceUpdate | cachedData.getUpdatedAt() < System.currentTimeMillis() - 60 * 60 * 1000;
        }

        // 设置缓存
        adapter = new OnairAnimeListAdapter();
        adapter.setUpCache("Home.Onair.Anime");
        // Cached rows are shown straight away only when the cache is fresh. Otherwise the grid
        // starts empty and the loading indicator stays up until the API answers.
        if (!needUpdate) {
            adapter.setListData(onairAnimes);
            loadingIndicator.setVisibility(View.GONE);
        }
        waterfall.setAdapter(adapter);

        // 设置 waterfall loader
        onairAnimeListLoader = new ApiLoader<OnairAnime>(adapter, waterfall) {
            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                super.onApiFailure(errorMessage);

                if (OnairAnimeListFragment.this.isAdded()) {
                    // getString needs the fragment to be attached, so the error text is set only
                    // while isAdded() is true.
                    loadingIndicatorText.setText(getString(R.string.appServerError));
                }
            }
        };

        // Each page request asks for 20 items.
        onairAnimeListLoader.setLimit(20);
        onairAnimeListLoader.setApiCallListener(new ApiCallListener() {
            @Override
            public void call(int offset, int limit) {
                if (refresh) {
                    // After a pull-to-refresh, whatever offset the loader passes is overridden to
                    // 0 so the list restarts from its first page.
                    offset = 0;
                }

                refresh = false;
                // The loader itself is passed as the API callback, so it receives the page and
                // fills the adapter.
                animeAPI.findOnAirAnimes(offset, limit, onairAnimeListLoader);
            }
        });
        onairAnimeListLoader.setOnLoadListener(new ApiLoader.OnLoadListener() {
            @Override
            public void onLoadingFailed() {
                loadingMoreView.setVisibility(View.GONE);
                loadingIndicatorText.setVisibility(View.VISIBLE);

                if (OnairAnimeListFragment.this.isAdded()) {
                    // When the device has a network connection the failure is reported as a server
                    // error, otherwise as a network error.
                    if (NetworkUtils.isNetworkAvailable(YukiApplication.getInstance())) {
                        loadingIndicatorText.setText(getString(R.string.appServerError));
                    } else {
                        loadingIndicatorText.setText(getString(R.string.networkError));
                    }
                }

                pullToRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onLoadingFinished() {
                loadingMoreView.setVisibility(View.GONE);
                pullToRefreshLayout.setRefreshing(false);

                // An empty result keeps the indicator area and shows the no-result text; otherwise
                // the indicator is made INVISIBLE rather than GONE.
                if (adapter.getCount() == 0) {
                    loadingIndicatorText.setVisibility(View.VISIBLE);
                    if (OnairAnimeListFragment.this.isAdded()) {
                        loadingIndicatorText.setText(getString(R.string.puddingNoResult));
                    }
                } else {
                    loadingIndicator.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onLoadingSucceeded() {
                loadingIndicator.setVisibility(View.GONE);
                loadingMoreView.setVisibility(View.GONE);
                pullToRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onStartLoading() {
                // While the full-screen loading indicator is visible, the footer spinner is
                // hidden, so only one progress display shows at a time.
                if (loadingIndicator.getVisibility() == View.VISIBLE) {
                    loadingMoreView.setVisibility(View.GONE);
                } else {
                    loadingMoreView.setVisibility(View.VISIBLE);
                }
            }
        });

        onairAnimeListLoader.init();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the banner's automatic flipping when the fragment is destroyed.
        flingBanner.stopFlipping();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Clear the child fragment manager through reflection once detached
        try {
            // Sets the support Fragment's private mChildFragmentManager field to null through
            // reflection after detaching. If the field is missing or cannot be written, a
            // RuntimeException is thrown.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private void loadFeatureBannerData(FeatureBanner featureBanner) {
        FeatureBannerItem[] featuredBanners = featureBanner.getFeatured_banner();

        // A banner with no items, or a null item array, removes the header instead of showing it.
        if (featuredBanners != null && featuredBanners.length > 0) {
            flip.setVisibility(View.VISIBLE);
            String[] bannerData = new String[featuredBanners.length];
            String[] url = new String[bannerData.length];
            flipAdapter = new ImageSwipeViewAdapter(Arrays.asList(featuredBanners), getActivity());
            flingBanner.setAdapter(flipAdapter);
            // The adapter wraps the item array as a list and is given to the banner before
            // flipping starts.
            flingBanner.startFlipping();
        } else {
            waterfall.removeHeaderView(flip);
        }
    }

}
