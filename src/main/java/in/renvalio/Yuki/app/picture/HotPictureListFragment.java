/*
 * Shows one of three hot-picture rankings (today, this week or this month, chosen by type) in a
 * staggered grid with pull-to-refresh and paging. loadPicture requests 40 items at an offset equal
 * to the number already held, or at 0 when a refresh set reload. Results are appended to pictures,
 * which is handed to HotPictureListAdapter by reference and so shared with it. onScroll starts the
 * next page when the footer row comes into view, and onActivityResult applies deletions and count
 * changes returned from PictureActivity. setType must be called before the first load; type is
 * saved and restored with the instance state.
 */
package in.renvalio.Yuki.app.picture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.apiv2.HotPictureAPI;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.constant.IntentKeyConstants;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Picture;
import in.renvalio.Yuki.view.StaggeredGridView;

import io.vov.vitamio.utils.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class HotPictureListFragment extends BaseFragment implements AbsListView.OnScrollListener {
    public final static int HOT_TODAY = 1,
                            HOT_THIS_WEEK = 2,
                            HOT_THIS_MONTH = 3;

    private StaggeredGridView waterfall;
    private PullToRefreshLayout pullToRefreshLayout;
    private HotPictureListAdapter pictureListAdapter;
    private HotPictureAPI pictureListApi;
    private List<Picture> pictures = new ArrayList<>();
    private int type;
    /**
     * Set by pull-to-refresh. It makes the next request start at offset 0 and makes its result
     * replace the list; it is cleared when a non-null result or a failure comes back.
     */
    private boolean reload;
    private View loadingMoreView;
    /**
     * Keeps onScroll from starting a second page request while one is pending.
     */
    boolean isLoadingMore=false;
    public static HotPictureListFragment newInstance() {
        return new HotPictureListFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_hot_picture_waterfall, null);

        if (savedInstanceState != null) {
            // Restores the ranking type after the fragment is recreated, falling back to the
            // current value.
            type = savedInstanceState.getInt("type", type);
        }

        setUpLoadingView(view);

        // Footer row with a progress indicator, hidden until a page load starts.
        loadingMoreView = inflater.inflate(R.layout.loading_more_progress_layout, null);
        loadingMoreView.setVisibility(View.INVISIBLE);

        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.ptrLayout);
        setUpPullToRefreshLayout(pullToRefreshLayout);

        waterfall = (StaggeredGridView) view.findViewById(R.id.ptrWaterfall);
        waterfall.setOverScrollMode(View.OVER_SCROLL_NEVER);
        waterfall.addFooterView(loadingMoreView);
        waterfall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Picture picture = (Picture) parent.getAdapter().getItem(position);

                if (picture != null) {
                    Intent intent = new Intent(getActivity(), PictureActivity.class);
                    intent.putExtra("pictureId", picture.get_id());
                    // Request code VIEW_PICTURE is matched in onActivityResult to apply deletions
                    // or vote and reply changes from the picture page.
                    startActivityForResult(intent, IntentKeyConstants.VIEW_PICTURE);
                }
            }
        });
        waterfall.setOnScrollListener(this);

        pictureListAdapter = new HotPictureListAdapter(getActivity());
        waterfall.setAdapter(pictureListAdapter);

        // pictures lives in the fragment across view recreation, so already loaded data is not
        // fetched again; only an empty list triggers the first load.
        if (pictures.isEmpty()) {
            loadPicture();
        }
        return view;
    }
    @Override
    protected void onRefreshStarted(View view) {
        reload = true;
        loadPicture();
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
    }

    private void loadPicture() {
        pictureListApi = RetrofitAdapter.getInstance().create(HotPictureAPI.class);
        BaseApiListener<Picture[]> cb = new BaseApiListener<Picture[]>(this) {
            @Override
            protected void onApiSuccess(Picture[] picturesArray) {

                if (picturesArray != null) {
                    // A refresh result replaces the held pictures instead of appending to them.
                    if (reload) {
                        pictures.clear();
                        reload = false;
                    }

                    if (picturesArray.length > 0) {
                        pictures.addAll(Arrays.asList(picturesArray));
                        isLoadingMore=false;
                        setUpPicture();

                    }
                }

                // Every successful response, even an empty one, ends the refresh spinner and hides
                // the loading image and footer.
                pullToRefreshLayout.setRefreshing(false);
                loadingIndicatorText.setText(getString(R.string.pictrueSearchEmptyResult));
                loadingImage.setVisibility(View.GONE);
                loadingMoreView.setVisibility(View.INVISIBLE);

                setUpPicture();
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {
                // A failure resets both flags, so a later scroll or refresh can try again.
                isLoadingMore = false;
                reload = false;
                pullToRefreshLayout.setRefreshing(false);
                loadingMoreView.setVisibility(View.INVISIBLE);
            }
        };
        if (type == HOT_TODAY) {
            // Example: with 40 pictures held, the next page is requested at offset 40, while a
            // refresh asks from offset 0.
            pictureListApi.findTodayHotPicture(40, reload ? 0 : pictures.size(), cb);
        } else if (type == HOT_THIS_WEEK) {
            pictureListApi.findThisWeekHotPicture(40, reload ? 0 : pictures.size(), cb);
        } else if (type == HOT_THIS_MONTH) {
            pictureListApi.findThisMonthHotPicture(40, reload ? 0 : pictures.size(), cb);
        } else {
            Log.d(HotPictureListFragment.class.getSimpleName(),"no type error!!");
        }
    }

    private void setUpPicture() {
        // Passes the fragment's own list object, so later adapter edits change it too.
        pictureListAdapter.setListData(pictures);
        loadingIndicator.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // picture page
                case IntentKeyConstants.VIEW_PICTURE: {
                    // A returned removedPictureId means the picture was deleted and takes
                    // precedence over any returned picture.
                    String removedPictureId = data.getStringExtra("removedPictureId");

                    if (removedPictureId != null) {
                        pictureListAdapter.removeById(removedPictureId);
                        pictureListAdapter.notifyDataSetChanged();
                    } else {
                        Picture picture = (Picture) data.getSerializableExtra("picture");
                        if (picture != null) {
                            // Otherwise the returned counts are copied, and the grid is redrawn
                            // only if something changed.
                            boolean valueChanged = pictureListAdapter.updateVoteReplyCount(picture);
                            if (valueChanged) {
                                pictureListAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The grid shows pictures.size() items followed by the footer, so a last visible position
        // past the final picture index means the footer is on screen. For example, 40 pictures put
        // the footer at position 40, which is greater than 39. A visible first row suppresses
        // loading.
        if (view.getLastVisiblePosition() > pictures.size() -1 && !isLoadingMore && firstVisibleItem != 0) {
            isLoadingMore = true;
            loadingMoreView.setVisibility(View.VISIBLE);
            loadPicture();
        }
    }
}
