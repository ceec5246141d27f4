/*
 * Home-screen strip of up to four recommended anime covers, with a shuffle button and a button
 * that opens the anime_category route. setUp fills the slots and reveals the hidden strip. The
 * shuffle button fetches the next page of four from AnimeAPI, spins its icon meanwhile, then
 * cross-fades in the new covers. offset and isRefreshing are shared between the click handler and
 * the asynchronous callbacks, and clicks are tracked under whatever pv setPv last stored.
 */
package in.renvalio.Yuki.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.AnimeAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.AnimeCoverView;

public class RecommendedView extends RelativeLayout {
    private static final int ANIMATION_DURATION = 1000;

    /**
     * Start index of the page requested on the next refresh. It starts at 4, advances by 4 after
     * each non-empty reply and returns to 0 when a reply is empty.
     */
    private int offset = 4;
    /**
     * True while a request or its spinner is active; refresh taps are ignored until it clears.
     */
    private boolean isRefreshing;
    private String pv;

    @Bind(R.id.innerView) View innerView;
    @Bind(R.id.refreshBtn) View refreshBtn;
    @Bind(R.id.refreshImageView) ImageView refreshImageView;
    @Bind(R.id.animeContainer) HorizontalScrollView animeContainer;
    @Bind({R.id.anime0, R.id.anime1, R.id.anime2, R.id.anime3}) AnimeCoverView[] animeCoverViews;

    public void setPv(String pv) {
        this.pv = pv;
    }

    public RecommendedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    public RecommendedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public RecommendedView(Context context) {
        super(context);
        this.init(context);
    }

    @OnClick(R.id.moreBtn) void moreBtnOnClick() {
        TrackUtil.trackEvent(pv, "entrance_category.click");
        Router.sharedRouter().open("anime_category");
    }

    @OnClick(R.id.refreshBtn) void refreshBtnOnClick() {
        // The guard keeps a second tap from starting another request and stacking animations while
        // one is pending.
        if (!isRefreshing) {
            TrackUtil.trackEvent(pv, "recommended.shuffle.click");
            isRefreshing = true;
            RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(ANIMATION_DURATION);
            rotate.setRepeatCount(Animation.INFINITE);
            refreshImageView.startAnimation(rotate);

            AnimeAPI animeAPI = RetrofitAdapter.getInstance().create(AnimeAPI.class);
            animeAPI.loadAnimesRecommend(offset, 4, new SimpleApiListener<Anime[]>() {
                @Override
                protected void onApiSuccess(final Anime[] response) {
                    // The flag and spinner are cleared one ANIMATION_DURATION later, matching the
                    // fade-out in setUp(animes, true), so a new shuffle cannot start
                    // mid-transition.
                    refreshImageView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isRefreshing = false;
                            refreshImageView.clearAnimation();
                        }
                    }, ANIMATION_DURATION);
                    if (response == null || response.length == 0) {
                        // no more recommendations: wrap around to the beginning
                        Toast.makeText(getContext().getApplicationContext(), "没有更多推荐啦", Toast.LENGTH_LONG).show();
                        offset = 0;
                    } else {
                        offset += 4;
                        setUp(response, true);
                    }
                }

                @Override
                protected void onApiFailure(ApiErrorMessage message) {
                    // On failure the spinner stops at once and offset is unchanged, so the next
                    // tap asks for the same page again.
                    isRefreshing = false;
                    refreshImageView.clearAnimation();
                }
            });
        }
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_recommended, this);
        ButterKnife.bind(this, this);
        innerView.setVisibility(GONE);
    }

    /**
     * With animation, the container fades to 25% opacity over 1000 ms, the covers are swapped when
     * that fade ends, and the container then fades back in over another 1000 ms.
     */
    public void setUp(final Anime[] animes, boolean animation) {
        if (animation) {
            AlphaAnimation alphaOut = new AlphaAnimation(1, 0.25f);
            alphaOut.setDuration(ANIMATION_DURATION);
            alphaOut.setStartOffset(0);
            animeContainer.startAnimation(alphaOut);

            refreshImageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setUp(animes);
                    AlphaAnimation alphaIn = new AlphaAnimation(0.25f, 1);
                    alphaIn.setDuration(ANIMATION_DURATION);
                    alphaIn.setStartOffset(0);
                    animeContainer.startAnimation(alphaIn);
                }
            }, ANIMATION_DURATION);
        } else {
            setUp(animes);
        }
    }

    public void setUp(final Anime[] animes) {
        innerView.setVisibility(VISIBLE);
        // Animes beyond the fourth are ignored, and with fewer animes the trailing slots are
        // hidden below. animes must not be null, and each anime needs an image.
        int animesCount = Math.min(animes.length, animeCoverViews.length);
        int margin = getContext().getResources().getDimensionPixelSize(R.dimen.margin_padding_x_default);
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int screenMargin = margin * 5;
        // Example: a 1080 px wide screen with 16 px margins gives (1080 - 80) / 4 = 250 px wide
        // and 250 * 3 / 2 = 375 px tall.
        int itemWidth = (screenWidth - screenMargin) / 4;
        int itemHeight = itemWidth * 3 / 2;
        for (int i = 0; i < animesCount; i++) {
            final Anime anime = animes[i];
            // A total of 0 counts as unknown, so such a series always gets the updated-to label;
            // otherwise 12 aired of 12 total is shown as complete.
            if (anime.getOnairEpNumber() >= anime.getTotalEpCount() && anime.getTotalEpCount() > 0) {
                animeCoverViews[i].setUp(itemWidth, itemHeight, anime.getImage().getUrlMatchWidth(itemWidth), anime.getOnairEpNumber() + " 话全", anime.getName(), anime.isSourceAvailable());
            } else {
                animeCoverViews[i].setUp(itemWidth, itemHeight, anime.getImage().getUrlMatchWidth(itemWidth), "更新到 " + anime.getOnairEpNumber() + " 话", anime.getName(), anime.isSourceAvailable());
            }
            // A 1-based position for tracking, so slot 0 reports 'recommended.anime.1.click'.
            final int order = i + 1;
            animeCoverViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackUtil.trackEvent(pv, "recommended.anime." + order + ".click");
                    Router.sharedRouter().open("anime/" + anime.get_id());
                }
            });
            animeCoverViews[i].setVisibility(VISIBLE);
        }
        // With two animes, slots 2 and 3 are set GONE, which undoes any VISIBLE left from an
        // earlier, longer list.
        for (int i = animesCount; i < animeCoverViews.length; i++) {
            animeCoverViews[i].setVisibility(GONE);
        }
    }
}
