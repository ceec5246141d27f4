package in.renvalio.Yuki.app.picture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.PictureFeatureBannerApi;
import in.renvalio.Yuki.api.PictureListApi;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.constant.IntentKeyConstants;
import in.renvalio.Yuki.data.Picture;
import in.renvalio.Yuki.data.PictureEvent;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.PictureListBannerAdapter;
import in.renvalio.Yuki.view.StaggeredGridView;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.NetworkMgr;
import in.renvalio.peterson.view.HHApiListLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/**
 * A paged waterfall of pictures, newest commented first unless another sort is set: all pictures,
 * or those of an anime, a user, a keyword or an event. With the banner on, the list opens with the
 * featured picture events (on an event's list, with that event).
 */
public class PictureListFragment extends BaseFragment implements NetworkMgr.OnApiCallFinishedListener {

    /**
     * Told when the finger turns the list the other way.
     */
    public interface WaterfallScrollListener {
        void onScrollDirectionChanged(boolean isScrollUp);
    }

    private String animeId;
    private String userId;
    private PictureEvent event;
    private String trackPv;
    private String keyword;
    private String sort;
    private boolean showBanner;

    private StaggeredGridView waterfall;
    private PullToRefreshLayout pullToRefreshLayout;
    private View loadingMoreView;
    private View bannerView;
    private PictureListAdapter adapter;
    private HHApiListLoader<Picture> loader;
    private PictureFeatureBannerApi bannerApi;

    public void setAnimeId(String animeId) {
        this.animeId = animeId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setEvent(PictureEvent event) {
        this.event = event;
    }

    public void setTrackPv(String trackPv) {
        this.trackPv = trackPv;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setShowBanner(boolean showBanner) {
        this.showBanner = showBanner;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("animeId", animeId);
        outState.putString("userId", userId);
        outState.putSerializable("event", event);
        outState.putString("trackPv", trackPv);
        outState.putString("keyword", keyword);
        outState.putString("sort", sort);
        outState.putBoolean("showBanner", showBanner);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            animeId = savedInstanceState.getString("animeId");
            userId = savedInstanceState.getString("userId");
            event = (PictureEvent) savedInstanceState.getSerializable("event");
            trackPv = savedInstanceState.getString("trackPv");
            keyword = savedInstanceState.getString("keyword");
            sort = savedInstanceState.getString("sort");
            showBanner = savedInstanceState.getBoolean("showBanner");
        }
        if (trackPv != null) {
            TrackUtil.trackPageView(trackPv);
        }
        View view = inflater.inflate(R.layout.fragment_picture_waterfall, null);
        setUpLoadingView(view);

        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.ptrLayout);
        setUpPullToRefreshLayout(pullToRefreshLayout);

        waterfall = (StaggeredGridView) view.findViewById(R.id.ptrWaterfall);
        waterfall.setOverScrollMode(View.OVER_SCROLL_NEVER);
        if (showBanner) {
            bannerView = inflater.inflate(R.layout.element_picture_list_banner_header, null);
            bannerView.setVisibility(View.GONE);
            waterfall.addHeaderView(bannerView);
        }
        loadingMoreView = inflater.inflate(R.layout.loading_more_progress_layout, null);
        loadingMoreView.setVisibility(View.INVISIBLE);
        waterfall.addFooterView(loadingMoreView);
        waterfall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Headers and the footer give no item.
                Picture picture = (Picture) parent.getAdapter().getItem(position);
                if (picture != null) {
                    TrackUtil.trackEvent(trackPv, "image.click");
                    Intent intent = new Intent(getActivity(), PictureActivity.class);
                    intent.putExtra("pictureId", picture.get_id());
                    startActivityForResult(intent, IntentKeyConstants.VIEW_PICTURE);
                }
            }
        });
        adapter = new PictureListAdapter(getActivity());
        adapter.setTrackEventPage(trackPv);
        waterfall.setAdapter(adapter);

        NetworkMgr.getInstance().addOnApiCallFinishedListener(this);
        if (showBanner) {
            loadBanner();
        }
        loadPictures();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(this);
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(loader);
    }

    /**
     * Starts the list again from its first page; the pictures shown stay until it arrives.
     */
    private void loadPictures() {
        if (loader != null) {
            NetworkMgr.getInstance().removeOnApiCallFinishedListener(loader);
        }
        PictureListApi api = new PictureListApi();
        api.setAnimeId(animeId);
        api.setUserId(userId);
        api.setEvent(event);
        api.setKeyword(keyword);
        api.setSort(sort);

        loader = new HHApiListLoader<>(adapter, waterfall, api);
        loader.setOnLoadListener(new HHApiListLoader.OnLoadListener() {
            @Override
            public void onStartLoading() {
                if (adapter.getCount() > 0 && !pullToRefreshLayout.isRefreshing()) {
                    loadingMoreView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadingSucceeded() {
                pullToRefreshLayout.setRefreshing(false);
                loadingMoreView.setVisibility(View.INVISIBLE);
                loadingIndicator.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFinished() {
                if (adapter.getCount() == 0) {
                    showMessage(getString(R.string.pictrueSearchEmptyResult));
                }
            }

            @Override
            public void onLoadingFailed() {
                pullToRefreshLayout.setRefreshing(false);
                loadingMoreView.setVisibility(View.INVISIBLE);
                if (adapter.getCount() == 0) {
                    showMessage(getString(R.string.networkError));
                }
            }
        });
        NetworkMgr.getInstance().addOnApiCallFinishedListener(loader);
        loader.init();
    }

    private void showMessage(String message) {
        loadingIndicator.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.GONE);
        loadingIndicatorText.setText(message);
    }

    /**
     * An event's list shows that event; any other list the featured events.
     */
    private void loadBanner() {
        if (event != null) {
            setUpBanner(Arrays.asList(event));
        } else {
            bannerApi = new PictureFeatureBannerApi();
            NetworkMgr.getInstance().startSync(bannerApi);
        }
    }

    private void setUpBanner(final List<PictureEvent> events) {
        if (events.isEmpty()) {
            return;
        }
        // Posted: a pager makes its pages only once it is on the screen.
        bannerView.post(new Runnable() {
            @Override
            public void run() {
                ViewPager bannerPager = (ViewPager) bannerView.findViewById(R.id.bannerPager);
                bannerPager.setAdapter(new PictureListBannerAdapter(new ArrayList<>(events), getActivity()));
                bannerView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onApiCallFinished(ApiCallResponse<?> response) {
        if (response.getApi() == bannerApi && response.isSucceeded() && response.getData() != null) {
            setUpBanner(Arrays.asList((PictureEvent[]) response.getData()));
        }
    }

    @Override
    protected void onRefreshStarted(View view) {
        loadPictures();
    }

    public void smoothScrollToTop() {
        if (waterfall != null) {
            waterfall.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IntentKeyConstants.VIEW_PICTURE && resultCode == Activity.RESULT_OK) {
            // A deleted picture leaves the list; otherwise the picture page's counts are taken.
            String removedPictureId = data.getStringExtra("removedPictureId");
            if (removedPictureId != null) {
                adapter.removeById(removedPictureId);
                adapter.notifyDataSetChanged();
                return;
            }
            Picture picture = (Picture) data.getSerializableExtra("picture");
            if (picture != null && adapter.updateVoteReplyCount(picture)) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
