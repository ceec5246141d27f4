package in.renvalio.Yuki.view.anime;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.ep.EpsTip;
import in.renvalio.Yuki.misc.TrackUtil;

/**
 * A block of the anime home page with up to four recommended episodes under a title, in the
 * layout of AnimeLatestEpsView. The refresh button pages through the list in place, four per
 * request, and starts over after the last page. Subclasses name the list and load its pages.
 */
abstract class ShuffledEpsView extends LinearLayout {

    private static final int PAGE_SIZE = 4;
    private static final int ANIMATION_DURATION = 1000;

    private final View innerView;
    private final ImageView refreshImageView;
    private final AnimeRecommendedEpView[] episodeViews;
    /**
     * Start of the next page to request; the first page comes from the home page's own request.
     */
    private int offset = PAGE_SIZE;
    private String pv;
    private boolean isRefreshing;

    ShuffledEpsView(Context context, String title, int iconResId) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_anime_latest_eps, this);
        innerView = findViewById(R.id.innerView);
        refreshImageView = (ImageView) findViewById(R.id.refreshImageView);
        episodeViews = new AnimeRecommendedEpView[]{
                (AnimeRecommendedEpView) findViewById(R.id.episodeView0), (AnimeRecommendedEpView) findViewById(R.id.episodeView1),
                (AnimeRecommendedEpView) findViewById(R.id.episodeView2), (AnimeRecommendedEpView) findViewById(R.id.episodeView3)};
        ((TextView) findViewById(R.id.titleTextView)).setText(title);
        ((ImageView) findViewById(R.id.iconImageView)).setImageResource(iconResId);
        findViewById(R.id.refreshBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        // Stays hidden until setUp gets a non-empty list.
        innerView.setVisibility(GONE);
    }

    /**
     * Requests limit episodes of the list from offset on.
     */
    abstract void loadPage(int offset, int limit, BaseApiListener<EpsTip> listener);

    /**
     * The name of this block in tracked events, e.g. "anime.recommended_ep".
     */
    abstract String getEventName();

    public void setPv(String pv) {
        this.pv = pv;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    private void refresh() {
        if (isRefreshing) {
            return;
        }
        TrackUtil.trackEvent(pv, getEventName() + "_shuffle.click");
        isRefreshing = true;
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(ANIMATION_DURATION);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        refreshImageView.startAnimation(rotateAnimation);

        loadPage(offset, PAGE_SIZE, new BaseApiListener<EpsTip>() {
            @Override
            protected void onApiSuccess(EpsTip epsTip) {
                isRefreshing = false;
                refreshImageView.clearAnimation();
                if (epsTip == null || epsTip.getEps() == null || epsTip.getEps().length == 0) {
                    // Past the last page: the next tap starts from the first one, and the
                    // episodes shown stay.
                    offset = 0;
                } else {
                    offset += PAGE_SIZE;
                    setUp(epsTip);
                    AlphaAnimation fadeIn = new AlphaAnimation(0.25f, 1.0f);
                    fadeIn.setDuration(ANIMATION_DURATION);
                    innerView.startAnimation(fadeIn);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                // The offset stays, so the next tap asks for the same page.
                isRefreshing = false;
                refreshImageView.clearAnimation();
            }
        });
    }

    /**
     * Shows the first four episodes; an empty list hides the block.
     */
    public void setUp(EpsTip epsTip) {
        if (epsTip == null || epsTip.getEps() == null || epsTip.getEps().length == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        innerView.setVisibility(VISIBLE);
        for (AnimeRecommendedEpView episodeView : episodeViews) {
            episodeView.setVisibility(GONE);
        }
        Ep[] eps = epsTip.getEps();
        for (int i = 0; i < Math.min(eps.length, PAGE_SIZE); i++) {
            final Ep ep = eps[i];
            episodeViews[i].setUp(ep);
            episodeViews[i].setVisibility(VISIBLE);
            episodeViews[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackUtil.trackEvent(pv, getEventName() + "_single.click");
                    // An episode without an anime is a video of its own.
                    if (ep.getAnime() == null) {
                        YukiApplication.getInstance().openOriginalEp(ep);
                    } else {
                        Router.sharedRouter().open("anime/" + ep.getAnime().get_id());
                    }
                }
            });
        }
    }
}
