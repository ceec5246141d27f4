/*
 * Builds the anime home screen as one ListView: seven fixed header views (banner, tabs, three
 * episode strips, a finished-series strip and a promoted-entry view) sit above a paged album list,
 * with a loading footer at the end. onCreateView wires these views and calls loadAll. loadAll
 * fires independent asynchronous requests, and each reply fills its own header or adds albums.
 * Scrolling to the bottom asks for the next album page, and the footer's state keeps a second page
 * request from starting while one is in flight. Failed episode requests are counted, and the
 * fourth failure starts a background connectivity probe whose result is sent to a logging
 * endpoint.
 */
package in.renvalio.Yuki.app.anime.home;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.AlbumAPI;
import in.renvalio.Yuki.api.AnimeAPI;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.api.ConfigAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.third.LogNetworkAPI;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.data.AnimeAlbum;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.FeatureBanner;
import in.renvalio.Yuki.data.OnairAnime;
import in.renvalio.Yuki.data.RecommendAnime;
import in.renvalio.Yuki.data.ep.EpsTip;
import in.renvalio.Yuki.event.SlideMenuVisibleEvent;
import in.renvalio.Yuki.misc.ADUtil;
import in.renvalio.Yuki.view.BannerScrollView;
import in.renvalio.Yuki.view.LoadingFooter;
import in.renvalio.Yuki.view.anime.AnimeFinishedEpsView;
import in.renvalio.Yuki.view.anime.AnimeLatestEpsView;
import in.renvalio.Yuki.view.anime.AnimeRecommendedEpsView;
import in.renvalio.Yuki.view.anime.AnimeStudioRelatedEpsView;
import in.renvalio.Yuki.view.anime.FakeRecommendedEpsView;
import in.renvalio.Yuki.view.home.AnimeTabView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class AnimeHomeFragment extends BaseFragment {

    /**
     * Page tag handed to the adapter and to every header except the promoted view through setPv,
     * so they all report under one name.
     */
    private String pv = "home.bangumi";

    private View view;
    private AnimeAlbumListAdapter adapter;
    private LoadingFooter loadingFooter;

    private BannerScrollView bannerScrollView;
    private AnimeTabView animeTabView;
    private AnimeRecommendedEpsView animeRecommendedEpsView;
    private AnimeStudioRelatedEpsView animeStudioRelatedEpsView;
    private AnimeLatestEpsView animeLatestEpsView;
    private AnimeFinishedEpsView animeFinishedEpsView;

    private FakeRecommendedEpsView fakeRecommendedEpsView;

    @Bind(R.id.listView) ListView listview;
    @Bind(R.id.ptrLayout) PullToRefreshLayout ptrLayout;

    /**
     * Counts failed episode-strip requests. It is never reset and the probe fires only when it
     * equals exactly 4, so the probe runs at most once per fragment instance.
     */
    private int networkErrorCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_anime_home, container, false);
        // The binding must follow inflation because listview and ptrLayout are looked up in this
        // view, and every later step uses them.
        ButterKnife.bind(this, view);

        adapter = new AnimeAlbumListAdapter(getActivity());
        adapter.setPv(pv);

        bannerScrollView = new BannerScrollView(getActivity());
        bannerScrollView.setPv(pv);
        animeTabView = new AnimeTabView(getActivity());
        animeTabView.setPv(pv);
        animeRecommendedEpsView = new AnimeRecommendedEpsView(getActivity());
        animeRecommendedEpsView.setPv(pv);
        animeStudioRelatedEpsView = new AnimeStudioRelatedEpsView(getActivity());
        animeStudioRelatedEpsView.setPv(pv);
        animeLatestEpsView = new AnimeLatestEpsView(getActivity());
        animeLatestEpsView.setPv(pv);
        animeFinishedEpsView = new AnimeFinishedEpsView(getActivity());
        animeFinishedEpsView.setPv(pv);

        // This header gets no pv tag. Instead it is built with the same page constant that
        // loadFakeRecommandData later refreshes it with.
        fakeRecommendedEpsView = new FakeRecommendedEpsView(getActivity(), ADUtil.PAGE.HOME_ANIME);

        // Header order fixes list positions: banner 0, tab 1, recommended 2, latest 3,
        // studio-related 4, finished 5, promoted view 6. Albums follow, and the footer comes last.
        // Passing false makes each header unselectable.
        listview.addHeaderView(bannerScrollView, null, false);
        listview.addHeaderView(animeTabView, null, false);
        listview.addHeaderView(animeRecommendedEpsView, null, false);
        listview.addHeaderView(animeLatestEpsView, null, false);
        listview.addHeaderView(animeStudioRelatedEpsView, null, false);
        listview.addHeaderView(animeFinishedEpsView, null, false);
        listview.addHeaderView(fakeRecommendedEpsView, null, false);

        loadingFooter = new LoadingFooter(getActivity());
        // Headers and the footer are added before setAdapter, which older ListView versions
        // require.
        listview.addFooterView(loadingFooter.getView(), null, false);
        listview.setAdapter(adapter);

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Position 5 is the finished-series header, so the promoted view at 6 sits just
                // below the top of the list. An impression is recorded on every scroll callback
                // that sees this exact first position, so it can fire repeatedly.
                if (firstVisibleItem == 5) {
                    fakeRecommendedEpsView.impression();
                }
                // While a page is in flight (Loading) or the server has no more albums (TheEnd),
                // scroll callbacks must not start another request.
                if (loadingFooter.getState() == LoadingFooter.State.Loading || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }
                // The item count includes the 7 headers and 1 footer. With no albums it is 8, so
                // nothing is requested and the first page is left to loadAll. If the adapter
                // reports 10 rows, the total is 18 and a request fires once first plus visible
                // reaches 18.
                if ((firstVisibleItem + visibleItemCount) >= totalItemCount && totalItemCount != 0 && totalItemCount != listview.getHeaderViewsCount() + listview.getFooterViewsCount()) {
                    // The footer is set to Loading before the request, so the guard above blocks
                    // duplicates until the callback sets Idle or TheEnd.
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    // The offset is the adapter's current count, and reload is false, so the
                    // results are appended.
                    loadAlbums(adapter.getCount(), false);
                }
            }
        });

        setUpPullToRefreshLayout(ptrLayout);
        loadAll();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onRefreshStarted(View view) {
        loadAll();
    }

    public void showBanner(FeatureBanner featureBanner) {
        if (featureBanner != null) {
            // A null banner is ignored, which leaves any banner already shown in place.
            bannerScrollView.setUp(featureBanner.getRecommend_banner(), 3);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * EventBus calls this on the main thread because of the method-name suffix. It stops the
     * refresh spinner when the slide menu becomes visible.
     */
    public void onEventMainThread(SlideMenuVisibleEvent event) {
        ptrLayout.setRefreshComplete();
    }

    public static AnimeHomeFragment newInstance() {
        return new AnimeHomeFragment();
    }

    public void smoothScrollToTop() {
        listview.smoothScrollToPosition(0);
    }

    /**
     * The requests run concurrently and their callbacks can arrive in any order. Several of them
     * end the refresh indicator, so it stops with whichever of those returns first.
     */
    public void loadAll() {
        loadBanner();
        loadAlbums(0, true);
        loadAnimeRecommendedEps();
        loadAnimeStudioRelatedEps();
        loadAnimeLatestRelatedEps();
        loadfinishedAnimes();
        loadFakeRecommandData();
    }

    private void loadfinishedAnimes() {
        loading();
        // Puts the footer into Loading, then requests the first 4 recommended anime using the
        // app-wide seed.
        RetrofitAdapter.getInstance().create(AnimeAPI.class).loadAnimesRecommend(0, 4, YukiApplication.getInstance().getSeed(), new SimpleApiListener<Anime[]>() {
            @Override
            protected void onApiSuccess(Anime[] recommendAnimes) {
                if (recommendAnimes != null) {
                    animeFinishedEpsView.setUp(recommendAnimes);
                }
                // The inner view is revealed on any successful reply, even a null one.
                animeFinishedEpsView.showInnerView();
                ptrLayout.setRefreshComplete();
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {
                ptrLayout.setRefreshComplete();
            }
        });
    }

    /**
     * Takes the anime from each entry, dropping entries without one and anime the album adapter
     * already holds (compared with contains). It returns null only for null input, otherwise an
     * array that may be empty.
     */
    private Anime[] getAnimes(RecommendAnime[] recommendAnimes) {
        if (recommendAnimes == null) {
            return null;
        } else {
            ArrayList<Anime> temp = new ArrayList<>();
            for (RecommendAnime recommendAnime : recommendAnimes) {
                if (recommendAnime.getAnime() != null && !adapter.getData().contains(recommendAnime.getAnime())) {
                    temp.add(recommendAnime.getAnime());
                }
            }
            return temp.toArray(new Anime[temp.size()]);
        }
    }

    /**
     * Works the same way as the overload above, for on-air entries.
     */
    private Anime[] getAnimes(OnairAnime[] onairAnimes) {
        if (onairAnimes == null) {
            return null;
        } else {
            ArrayList<Anime> temp = new ArrayList<>();
            for (OnairAnime onairAnime : onairAnimes) {
                if (onairAnime.getAnime() != null && !adapter.getData().contains(onairAnime.getAnime())) {
                    temp.add(onairAnime.getAnime());
                }
            }
            return temp.toArray(new Anime[temp.size()]);
        }
    }

    private void loadBanner() {
        // The tab header is revealed on both success and failure, so it never stays hidden waiting
        // on the banner.
        RetrofitAdapter.getInstance().create(ConfigAPI.class).loadTopFeature("recommend_banner", new SimpleApiListener<FeatureBanner>() {
            @Override
            protected void onApiSuccess(FeatureBanner featureBanner) {
                showBanner(featureBanner);
                animeTabView.showInnerView();
            }
            @Override
            protected void onApiFailure(ApiErrorMessage message) {
                animeTabView.showInnerView();
            }
        });
    }

    public void loadingMoreFinish() {
        setState(LoadingFooter.State.Idle);
    }

    public void loadingMoreReachEnd() {
        setState(LoadingFooter.State.TheEnd);
    }

    private void setState(LoadingFooter.State status) {
        loadingFooter.setState(status);
    }

    public void loading() {
        setState(LoadingFooter.State.Loading);
    }

    public void loadAlbums(int offset, final boolean reload) {
        // Requests up to 10 albums starting at offset.
        RetrofitAdapter.getInstance().create(AlbumAPI.class).findRecommended(10, offset, new SimpleApiListener<AnimeAlbum[]>() {
            @Override
            protected void onApiSuccess(AnimeAlbum[] albums) {
                if (albums == null) {
                    // A null reply is treated as an empty page.
                    albums = new AnimeAlbum[0];
                }
                if (reload) {
                    // Clearing and calling next() happen only here, inside the success callback,
                    // so a failed refresh keeps the old rows.
                    adapter.clear();
                    adapter.next();
                }
                if (albums == null || albums.length == 0) {
                    // An empty page marks the end, and TheEnd blocks further scroll loads. For
                    // example, a refresh that returns 0 albums leaves an empty list with the
                    // footer at TheEnd.
                    setState(LoadingFooter.State.TheEnd);
                } else {
                    setState(LoadingFooter.State.Idle);
                    adapter.add(albums);
                    ptrLayout.setRefreshComplete();
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {
                // On failure the footer goes back to Idle, so the next scroll to the bottom
                // retries the same offset.
                setState(LoadingFooter.State.Idle);
                ptrLayout.setRefreshComplete();
            }
        });
    }

    private void loadAnimeRecommendedEps() {
        // The offset 4 given to the view matches the 4 entries requested here, starting at 0.
        animeRecommendedEpsView.setOffset(4);
        // Uses the apiv2 adapter, written out in full because the imported RetrofitAdapter is a
        // different class.
        in.renvalio.Yuki.apiv2.RetrofitAdapter.getInstance().create(AnimeAPI.class).loadAnimeNonChinaRecommendedEps(0, 4, new BaseApiListener<EpsTip>() {
            @Override
            protected void onApiSuccess(EpsTip epsTip) {
                // A missing or empty episode list leaves the strip unchanged. Only failures, not
                // empty replies, count toward the probe.
                if (epsTip != null && epsTip.getEps() != null && epsTip.getEps().length != 0) {
                    animeRecommendedEpsView.setUp(epsTip);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {
                logNetworkErrorEvent();
            }
        });
    }

    private void loadAnimeStudioRelatedEps() {
        animeStudioRelatedEpsView.setOffset(4);
        in.renvalio.Yuki.apiv2.RetrofitAdapter.getInstance().create(AnimeAPI.class).loadAnimeChinaRecommendedEps(0, 4, new BaseApiListener<EpsTip>() {
            @Override
            protected void onApiSuccess(EpsTip epsTip) {
                if (epsTip != null && epsTip.getEps() != null && epsTip.getEps().length != 0) {
                    animeStudioRelatedEpsView.setUp(epsTip);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {
                logNetworkErrorEvent();
            }
        });
    }

    private void loadAnimeLatestRelatedEps() {
        animeLatestEpsView.setOffset(4);
        in.renvalio.Yuki.apiv2.RetrofitAdapter.getInstance().create(AnimeAPI.class).loadAnimeNonChinaLatestEps(0, 4, new BaseApiListener<EpsTip>() {
            @Override
            protected void onApiSuccess(EpsTip epsTip) {
                if (epsTip != null && epsTip.getEps() != null && epsTip.getEps().length != 0) {
                    animeLatestEpsView.setUp(epsTip);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {
                logNetworkErrorEvent();
            }
        });
    }

    /**
     * Synchronized on the fragment, so each caller's increment is counted once and only one caller
     * sees exactly 4.
     */
    private synchronized void logNetworkErrorEvent() {
        networkErrorCount++;
        if (networkErrorCount == 4) {
            // The probe does blocking network I/O, so it runs on a new thread rather than the
            // caller's.
            new Thread() {
                @Override
                public void run() {
                    String html = null;
                    HttpClient httpclient = new DefaultHttpClient();
                    try {
                        // First fetches a general public page. Any exception leaves html null and
                        // ends the probe, so if that page cannot be reached, nothing is reported.
                        HttpGet httpget = new HttpGet("http://www.baidu.com");
                        HttpResponse response = httpclient.execute(httpget);
                        HttpEntity entity = response.getEntity();
                        InputStream is = entity.getContent();
                        // Reads the whole body as UTF-8, line by line.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
                        StringBuilder sb = new StringBuilder();
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                        html = sb.toString();
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The client's connection manager is shut down whether or not the fetch
                        // succeeded.
                        httpclient.getConnectionManager().shutdown();
                    }
                    // Stops if the fragment's view field is unset.
                    if (view == null) {
                        return;
                    }

                    // the network itself works, so check whether our own host is reachable
                    if (html != null) {
                        logVisitPuddingCC();
                    }
                }

                private void logVisitPuddingCC() {
                    // Type codes: 0 means the connection opened, 1 means the host name did not
                    // resolve, 2 is a ConnectException, and 99 is any other exception, with its
                    // class name and stack trace placed in info.
                    int type = 0;
                    String info = null;
                    // Skipped when the fragment has no activity.
                    if (getActivity() != null) {
                        HttpURLConnection urlConnection = null;
                        try {
                            String domain = "http://home-site.example";
                            // The host name is resolved separately before connecting by IP, so a
                            // DNS failure (type 1) is told apart from a connect failure (type 2).
                            InetAddress address = InetAddress.getByName(new URL(domain).getHost());
                            String ip = address.getHostAddress();
                            URL url = new URL("http://" + ip);
                            urlConnection = (HttpURLConnection)url.openConnection();
                            urlConnection.setRequestMethod("GET");
                            urlConnection.setDoOutput(true);
                            // Opening the connection counts as success. No response is read.
                            urlConnection.connect();
                        } catch (UnknownHostException e) {
                            type = 1;
                            e.printStackTrace();
                        } catch (ConnectException e) {
                            type = 2;
                            e.printStackTrace();
                        } catch (Exception e) {
                            type = 99;
                            info = e.getClass().getSimpleName() + Log.getStackTraceString(e);
                            e.printStackTrace();
                        } finally {
                            if (urlConnection != null) {
                                urlConnection.disconnect();
                            }
                        }
                        // Only failures are reported, through a separate adapter, with a plain
                        // listener.
                        if (type != 0) {
                            RetrofitAdapter.getAliyunAdapter().create(LogNetworkAPI.class).logError(type, info, new SimpleApiListener<>());
                        }
                    }
                }
            }.start();
        }
    }

    private void loadFakeRecommandData() {
        // Requests the promoted entries again for the anime home page.
        fakeRecommendedEpsView.refresh(ADUtil.PAGE.HOME_ANIME);
    }
}
