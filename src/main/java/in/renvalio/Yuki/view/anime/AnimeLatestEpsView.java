/*
 * Shows up to four latest episodes as cards and pages through more of them with a refresh button.
 * refresh guards against overlapping loads with isRefreshing, spins refreshImageView and requests
 * four episodes starting at offset. On success it advances offset by 4 and shows the new episodes
 * with a fade; an empty result resets offset to 0. setUp fills the AnimeRecommendedEpView slots
 * and gives each card a click handler that records an event tagged with pv. The handler routes to
 * the episode's anime, or opens the episode directly when it has no anime.
 */
package in.renvalio.Yuki.view.anime;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.AnimeAPI;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.ep.EpsTip;
import in.renvalio.Yuki.misc.TrackUtil;

public class AnimeLatestEpsView extends LinearLayout {

    @Bind(R.id.innerView)
    View innerView;
    @Bind(R.id.iconImageView)
    ImageView iconImageView;
    @Bind(R.id.titleTextView)
    TextView titleTextView;
    @Bind(R.id.refreshImageView)
    ImageView refreshImageView;
    /**
     * There are exactly four card slots, and setUp indexes 0 to 3 directly.
     */
    @Bind({R.id.episodeView0, R.id.episodeView1, R.id.episodeView2, R.id.episodeView3})
    AnimeRecommendedEpView[] episodeViews;
    private static final int ANIMATION_DURATION = 1000;
    /**
     * offset is the start position for the next refresh request. It begins at 4, grows by 4 after
     * each non-empty load and returns to 0 after an empty one.
     */
    private int offset = 4;

    public void setOffset(int offset) {
        this.offset = offset;
    }
    private String pv;
    /**
     * isRefreshing is true from the start of a refresh until its spin is cleared; while it is set,
     * further taps on the button do nothing.
     */
    private boolean isRefreshing;

    public AnimeLatestEpsView(Context context) {
        super(context);
        init(context);
    }

    public AnimeLatestEpsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnimeLatestEpsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    @OnClick(R.id.refreshBtn)
    void refreshBtnOnClick() {
        refresh();
    }

    /**
     * Example run: the first tap requests (4, 4), and a non-empty reply moves offset to 8, so the
     * next tap requests (8, 4). An empty reply sets offset to 0 and leaves the shown cards as they
     * are, so the tap after that starts again from 0.
     */
    private void refresh() {
        if (!isRefreshing) {
            TrackUtil.trackEvent(pv, "anime.latest_ep_shuffle.click");
            isRefreshing = true;
            // The spin pivots on the icon's center (0.5 of its own width and height) and repeats
            // until clearAnimation is called.
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(ANIMATION_DURATION);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            refreshImageView.startAnimation(rotateAnimation);

            RetrofitAdapter.getInstance().create(AnimeAPI.class).loadAnimeNonChinaLatestEps(offset, 4, new BaseApiListener<EpsTip>() {
                @Override
                protected void onApiSuccess(final EpsTip epsTip) {
                    // On success the spin and the guard are released only after one more
                    // ANIMATION_DURATION, so no new request can start while the cards are still
                    // fading.
                    refreshImageView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isRefreshing = false;
                            refreshImageView.clearAnimation();
                        }
                    }, ANIMATION_DURATION);
                    // The offset change and the fade are decided here, before the delayed release
                    // has run.
                    if (epsTip == null || epsTip.getEps() == null || epsTip.getEps().length == 0) {
                        offset = 0;
                    } else {
                        offset += 4;
                        setUp(epsTip, true);
                    }
                }

                @Override
                protected void onApiFailure(ApiErrorMessage errorMessage) {
                    isRefreshing = false;
                    refreshImageView.clearAnimation();
                }
            });
        }
    }

    /**
     * Inflation must come before ButterKnife.bind, since the ids are looked up in the inflated
     * children. innerView stays hidden until setUp has episodes.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_anime_latest_eps, this);
        ButterKnife.bind(this, this);
        innerView.setVisibility(GONE);
    }

    /**
     * With animation, innerView fades from full to quarter opacity over 1000 ms. The new cards are
     * then filled and faded back in, timed to match the first fade by a delayed post on
     * refreshImageView.
     */
    public void setUp(final EpsTip epsTip, boolean animation) {
        if (animation) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.25f);
            alphaAnimation.setDuration(ANIMATION_DURATION);
            alphaAnimation.setStartOffset(0);
            innerView.startAnimation(alphaAnimation);
            refreshImageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setUp(epsTip);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0.25f, 1.0f);
                    alphaAnimation.setDuration(ANIMATION_DURATION);
                    alphaAnimation.setStartOffset(0);
                    innerView.startAnimation(alphaAnimation);
                }
            }, ANIMATION_DURATION);
        } else {
            setUp(epsTip);
        }
    }

    public void setUp(final EpsTip epsTip) {
        // A null tip, a null eps array or an empty one hides the entire view.
        if (epsTip == null || epsTip.getEps() == null || epsTip.getEps().length == 0) {
            setVisibility(GONE);
        } else {
            // All slots are reset to GONE first so that a shorter list does not leave old cards
            // visible. With 2 episodes, only slots 0 and 1 come back.
            for (int i = 0; i < 4; i++) {
                episodeViews[i].setVisibility(GONE);
            }
            showInnerView();

            Ep[] eps = epsTip.getEps();
            if (eps != null) {
                int count = Math.min(eps.length, 4);
                for (int i = 0; i < count; i++) {
                    final Ep ep = eps[i];
                    episodeViews[i].setUp(ep);
                    episodeViews[i].setVisibility(VISIBLE);
                    // Each setUp swaps in a new listener that captures that call's episode.
                    // Without an anime, the episode goes to YukiApplication.openOriginalEp;
                    // otherwise the route is "anime/" plus the anime's id.
                    episodeViews[i].setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TrackUtil.trackEvent(pv, "anime.latest_ep_single.click");
                            if (ep != null) {
                                if (ep.getAnime() == null) {
                                    YukiApplication.getInstance().openOriginalEp(ep);
                                } else {
                                    Router.sharedRouter().open("anime/" + ep.getAnime().get_id());
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    public void showInnerView() {
        innerView.setVisibility(View.VISIBLE);
    }
}
