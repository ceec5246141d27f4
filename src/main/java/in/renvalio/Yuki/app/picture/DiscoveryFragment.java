/*
 * Discovery screen with three independently loaded sections: statistic counters, a row of board
 * covers, and a strip of today's hot pictures. onCreateView binds the views, sets up
 * pull-to-refresh and calls loadData, and each refresh calls loadData again. loadData fires three
 * separate API calls whose callbacks fill their own views, so they can complete in any order. Only
 * the stat call's success or failure clears the refresh spinner. Three buttons track an event and
 * open the board list, hot picture list and event list screens.
 */
package in.renvalio.Yuki.app.picture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.apiv2.BoardAPI;
import in.renvalio.Yuki.apiv2.HotPictureAPI;
import in.renvalio.Yuki.apiv2.StatAPI;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Board;
import in.renvalio.Yuki.data.Picture;
import in.renvalio.Yuki.data.Stat;
import in.renvalio.Yuki.misc.BoardCoverMaker;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.peterson.misc.DensityUtil;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class DiscoveryFragment extends BaseFragment {

    /**
     * Package-private so the view binder can assign these fields. They are nulled again in
     * onDestroyView.
     */
    @Bind(R.id.newBoardCountView) TextView newBoardCountView;
    @Bind(R.id.newEventCountView) TextView newEventCountView;
    @Bind(R.id.boardContainer) LinearLayout boardContainer;
    @Bind(R.id.ptrLayout) PullToRefreshLayout ptrLayout;
    /**
     * Five slots, filled by index from the hot-picture response.
     */
    @Bind({R.id.imageView0, R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4})
    ImageView[] imageViews;


    /**
     * Each API proxy is recreated from the shared RetrofitAdapter on every loadData call.
     */
    private BoardAPI boardAPI;
    private HotPictureAPI hotPictureAPI;
    private StatAPI statAPI;

    @OnClick(R.id.boardButton)
    void gotoBoardList() {
        TrackUtil.trackEvent("image.explore", "board.all.click");
        Intent intent = new Intent(getActivity(), CyberSpaceBoardListActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.pictureButton)
    void gotoHotPictureList() {
        TrackUtil.trackEvent("image.explore", "hottest.image.click");

        Intent intent = new Intent(getActivity(), HotPictureListActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.eventButton)
    void gotoEventList() {
        TrackUtil.trackEvent("image.explore", "event.all.click");

        Intent intent = new Intent(getActivity(), PictureEventListActivity.class);
        startActivity(intent);
    }

    public void loadData() {
        statAPI = RetrofitAdapter.getInstance().create(StatAPI.class);
        statAPI.findStat(new BaseApiListener<Stat>(this) {
            @Override
            protected void onApiSuccess(Stat stat) {
                setUpStat(stat);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                ptrLayout.setRefreshing(false);
            }
        });

        boardAPI = RetrofitAdapter.getInstance().create(BoardAPI.class);
        boardAPI.findBoard(4, 0, new BaseApiListener<Board[]>(this) {
            @Override
            protected void onApiSuccess(Board[] boards) {
                setUpBoard(boards);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
            }
        });

        hotPictureAPI = RetrofitAdapter.getInstance().create(HotPictureAPI.class);
        hotPictureAPI.findTodayHotPicture(5, 0, new BaseApiListener<Picture[]>(this) {
            @Override
            protected void onApiSuccess(Picture[] pictures) {
                final int n = pictures.length;
                // Bounded by both the response length and 5. With fewer pictures the remaining
                // image views keep their old content, and any extra pictures are ignored.
                for (int i = 0; i < n && i < 5; i++) {
                    final Picture picture = pictures[i];
                    final ImageView imageView = imageViews[i];

                    // CENTER is used while loading. The success listener switches the view to
                    // CENTER_CROP once the bitmap arrives.
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                    // Posting defers the work until after layout, so the measured width and height
                    // passed to getUrl describe the view's real size.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            ImageLoader.getInstance().displayImage(picture.getImage().getUrl(imageView.getMeasuredWidth(), imageView.getMeasuredHeight()), imageView, new SimpleImageLoadingListener() {

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                }
                            });
                        }
                    });
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
            }
        });
    }

    void setUpBoard(final Board[] boards) {
        // Old covers are removed right away. The new ones are sized in a posted runnable, once the
        // container has a measured width.
        boardContainer.removeAllViews();
        // this 1.0f is rather tricky but magic code to trigger the int -> float cast
        boardContainer.post(new Runnable() {
            @Override
            public void run() {
                int margin = DensityUtil.dip2px(getActivity(), 2);
                int len = boards.length;
                if (len == 0)
                    return;
                // Three inner gaps each take two margins, so the width loses margin*(2*len-2).
                // Example: width 720 px, margin 4 px, len 4 gives (720 - 24) / 4 = 174 px per
                // square cover.
                int size = (int) ((boardContainer.getMeasuredWidth() * 1.0f - margin * ((len * 2.0f) - 2.0f)) / len);
                int adius = DensityUtil.dip2px(getActivity(), 1);
                // The extra two margins leave room for the top and bottom margins passed to each
                // cover.
                boardContainer.getLayoutParams().height = size + margin * 2;
                for (int i = 0; i < len; i++) {
                    Board board = boards[i];

                    // Skipped when the board is null or the fragment is no longer attached by the
                    // time the runnable runs.
                    if (board == null || !isAdded() || getActivity() == null)
                        continue;

                    // The first cover gets no left margin and the last gets no right margin, which
                    // matches the gap count used for size.
                    View boardCover = BoardCoverMaker.make(getActivity(), board.getImages(), size, adius,
                            i == 0 ? 0 : margin, margin, i == len - 1 ? 0 : margin, margin);
                    boardContainer.addView(boardCover);
                }
            }
        });
    }

    /**
     * Each counter is shown as the number followed by a fixed text suffix. The event counter is
     * made visible even when the event stat is absent, and then it keeps its previous text.
     */
    void setUpStat(Stat stat) {
        newBoardCountView.setVisibility(View.VISIBLE);
        newBoardCountView.setText(stat.getBoard().getTodayBoarded() + "个专辑更新"); //FIXME resource hard coded
        newEventCountView.setVisibility(View.VISIBLE);
        if (null != stat.getPicture_event())
            newEventCountView.setText(stat.getPicture_event().getOngoingEvent() + "个活动进行中"); //FIXME resource hard coded
        // The refresh spinner is cleared here, or in the stat call's failure handler.
        ptrLayout.setRefreshing(false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discovery, null);
        // Binding must come first, because ptrLayout is only assigned by the binder.
        ButterKnife.bind(this, view);
        setUpPullToRefreshLayout(ptrLayout);
        loadData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Called after super, so the bound fields are null from here on.
        ButterKnife.unbind(this);
    }

    @Override
    protected void onRefreshStarted(View view) {
        loadData();
    }

    public static DiscoveryFragment newInstance() {
        return new DiscoveryFragment();
    }
}
