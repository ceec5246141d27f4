package in.renvalio.Yuki.view.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.EpAPI;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Channel;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.ep.EpsTip;
import in.renvalio.Yuki.misc.TrackUtil;

/**
 * A row of the recommended home list: a channel's name and up to four of its episodes. "More"
 * opens the channel; the refresh button pages through the channel's episodes in place, four at a
 * time, and starts over after the last page.
 */
public class CategoryEpsRefreshView extends RelativeLayout {

    private static final int PAGE_SIZE = 4;
    private static final int ANIMATION_DURATION = 1000;

    private final View innerView;
    private final TextView titleTextView;
    private final ImageView refreshImageView;
    private final View episodeContainer;
    private final View bottomSpace;
    private final CategoryEpView[] episodeViews;

    private Channel channel;
    private int position;
    private String pv;
    private CategoryEpView.OnEpClickListener onEpClickListener;
    private CategoryEpAlbumView.OnEpAlbumClickListener onEpAlbumClickListener;
    /**
     * Offset of the next page: the channel comes with its first page.
     */
    private int offset = PAGE_SIZE;
    private boolean isRefreshing;

    public CategoryEpsRefreshView(Activity activity) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.view_category_eps_refresh, this);
        innerView = findViewById(R.id.innerView);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        refreshImageView = (ImageView) findViewById(R.id.refreshImageView);
        episodeContainer = findViewById(R.id.episodeContainer);
        bottomSpace = findViewById(R.id.bottomSpace);
        episodeViews = new CategoryEpView[]{
                (CategoryEpView) findViewById(R.id.episodeView0), (CategoryEpView) findViewById(R.id.episodeView1),
                (CategoryEpView) findViewById(R.id.episodeView2), (CategoryEpView) findViewById(R.id.episodeView3)};
        // A channel row has no banner of its own.
        findViewById(R.id.bannerImageView).setVisibility(GONE);
        findViewById(R.id.moreBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannel();
            }
        });
        findViewById(R.id.refreshBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public void setOnEpClickListener(CategoryEpView.OnEpClickListener onEpClickListener) {
        this.onEpClickListener = onEpClickListener;
    }

    public void setOnEpAlbumClickListener(CategoryEpAlbumView.OnEpAlbumClickListener onEpAlbumClickListener) {
        this.onEpAlbumClickListener = onEpAlbumClickListener;
    }

    /**
     * Shows the channel as row position of count rows; the last row has no space below it. A
     * recycled row showing another channel starts its paging over.
     */
    public void setUp(Channel channel, int position, int count) {
        if (this.channel == null || !this.channel.get_id().equals(channel.get_id())) {
            offset = PAGE_SIZE;
        }
        this.channel = channel;
        this.position = position;
        titleTextView.setText(channel.getName());
        bottomSpace.setVisibility(position == count - 1 ? GONE : VISIBLE);
        showEps(channel.getEps());
    }

    private void showEps(Ep[] eps) {
        for (CategoryEpView episodeView : episodeViews) {
            episodeView.setVisibility(GONE);
        }
        int length = eps == null ? 0 : Math.min(eps.length, PAGE_SIZE);
        innerView.setVisibility(length == 0 ? GONE : VISIBLE);
        for (int i = 0; i < length; i++) {
            final Ep ep = eps[i];
            final int order = i + 1;
            episodeViews[i].setUp(ep);
            episodeViews[i].setVisibility(VISIBLE);
            episodeViews[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackUtil.trackEvent(pv, "channel." + (position + 1) + ".ep." + order + ".click");
                    if (onEpClickListener != null) {
                        onEpClickListener.onEpClick(v, ep, channel);
                    }
                    openEp(ep);
                }
            });
        }
    }

    /**
     * An anime episode opens its anime; any other video its own page.
     */
    private static void openEp(Ep ep) {
        if (ep.getAnime() == null) {
            YukiApplication.getInstance().openOriginalEp(ep);
        } else {
            Router.sharedRouter().open("anime/" + ep.getAnime().get_id());
        }
    }

    private void openChannel() {
        TrackUtil.trackEvent(pv, "channel." + (position + 1) + ".more.click");
        Bundle extras = new Bundle();
        extras.putString("naviTitle", channel.getName());
        Router.sharedRouter().open("channel/" + channel.get_id(), extras);
    }

    private void refresh() {
        if (isRefreshing || channel == null) {
            return;
        }
        TrackUtil.trackEvent(pv, "channel." + (position + 1) + ".shuffle.click");
        isRefreshing = true;
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(ANIMATION_DURATION);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        refreshImageView.startAnimation(rotateAnimation);

        final Channel shown = channel;
        RetrofitAdapter.getInstance().create(EpAPI.class).loadEps(offset, PAGE_SIZE, null, null, null,
                shown.get_id(), 0L, 0L, null, new BaseApiListener<EpsTip>() {
                    @Override
                    protected void onApiSuccess(EpsTip epsTip) {
                        isRefreshing = false;
                        refreshImageView.clearAnimation();
                        if (shown != channel) {
                            return;
                        }
                        if (epsTip == null || epsTip.getEps() == null || epsTip.getEps().length == 0) {
                            // Past the last page: the next tap starts from the first one.
                            offset = 0;
                            return;
                        }
                        offset += epsTip.getEps().length;
                        shown.setEps(epsTip.getEps());
                        AlphaAnimation fadeIn = new AlphaAnimation(0.25f, 1.0f);
                        fadeIn.setDuration(ANIMATION_DURATION);
                        showEps(epsTip.getEps());
                        episodeContainer.startAnimation(fadeIn);
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage errorMessage) {
                        isRefreshing = false;
                        refreshImageView.clearAnimation();
                    }
                });
    }
}
