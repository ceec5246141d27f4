/*
 * Home-screen block that shows up to four episode albums under a title, with a link to the full
 * album list and a shuffle button. setUp fills the four CategoryEpView slots from an array and
 * records that array as both the base set and the current set. The shuffle button calls
 * loadAlbums, which fetches the next page of four, pads a short page with base albums, moves or
 * resets the offset, and calls setUp with a fade. The click sets isRefreshing and starts the
 * refresh icon spinning. Both are undone a second after a successful response, or at once on
 * failure.
 */
package in.renvalio.Yuki.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.AlbumAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.EpAlbum;
import in.renvalio.Yuki.data.FeatureBannerItem;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.RoundImageView;

public class AlbumRefreshView extends RelativeLayout {

    @Bind(R.id.innerView)
    View innerView;
    @Bind(R.id.iconImageView)
    ImageView iconImageView;
    @Bind(R.id.titleTextView)
    TextView titleTextView;
    @Bind(R.id.moreBtn)
    View moreBtn;
    @Bind(R.id.refreshBtn)
    View refreshBtn;
    @Bind(R.id.refreshImageView)
    ImageView refreshImageView;
    @Bind(R.id.episodeContainer)
    View episodeContainer;
    @Bind(R.id.bannerImageView)
    RoundImageView bannerImageView;

    @Bind({R.id.episodeView0, R.id.episodeView1, R.id.episodeView2, R.id.episodeView3})
    CategoryEpView[] episodeViews;

    private EpAlbum[] baseAlbums;
    private EpAlbum[] albums;
    private CategoryEpView.OnEpClickListener onEpClickListener;
    private FeatureBannerItem featureBannerItem;
    /**
     * Start of the next page to request. It begins at 4, so the first shuffle asks for the page
     * after the first four albums.
     */
    private int offset = 4;
    private String pv;
    /**
     * True while a shuffle request and its animation are running; further shuffles are ignored
     * until loadAlbums clears it.
     */
    private boolean isRefreshing;

    private static final int ANIMATION_DURATION = 1000;

    public void setPv(String pv) {
        this.pv = pv;
    }

    public AlbumRefreshView(Context context) {
        super(context);
        init(context);
    }

    public AlbumRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AlbumRefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setOnEpClickListener(CategoryEpView.OnEpClickListener onEpClickListener) {
        this.onEpClickListener = onEpClickListener;
    }

    @OnClick(R.id.bannerImageView)
    void bannerImageViewOnClick() {
        YukiApplication.getInstance().openUrl(featureBannerItem.getUrl());
    }

    @OnClick(R.id.moreBtn)
    void moreBtnOnClick() {
        showAllEps();
    }

    @OnClick(R.id.refreshBtn)
    void refreshBtnOnClick() {
        // A shuffle needs a full set of four on display, and only one shuffle may run at a time.
        if (albums == null || albums.length < 4 || isRefreshing) {
            return;
        }
        TrackUtil.trackEvent("home.recommended", "ep.album_shuffle.click");
        isRefreshing = true;

        // Spins the icon around its own centre with no end; only loadAlbums stops it.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(ANIMATION_DURATION);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        refreshImageView.startAnimation(rotateAnimation);

        // With offset 4, this requests albums 4 to 7, and the response then moves the offset on.
        loadAlbums(offset, 4);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_category_eps_refresh, this);
        // Binding must follow inflation because every bound view is required; innerView stays
        // hidden until setUp shows it.
        ButterKnife.bind(this, this);

        innerView.setVisibility(GONE);
    }

    /**
     * With animation, the set dims to 25% over one second, then the contents swap and fade back
     * in. The delay and the fade-out both last ANIMATION_DURATION.
     */
    public void setUp(final EpAlbum[] album, boolean animation) {
        if (animation) {
            AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.25f);
            fadeOutAnimation.setDuration(ANIMATION_DURATION);
            fadeOutAnimation.setStartOffset(0);
            episodeContainer.startAnimation(fadeOutAnimation);
            // Posted with a delay equal to the fade-out, so the contents are swapped only after
            // the set has dimmed.
            refreshImageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setUp(album);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0.25f, 1.0f);
                    alphaAnimation.setDuration(ANIMATION_DURATION);
                    alphaAnimation.setStartOffset(0);
                    episodeContainer.startAnimation(alphaAnimation);
                }
            }, ANIMATION_DURATION);
        } else {
            setUp(album);
        }
    }

    public void setUp(final EpAlbum[] album) {
        if (album == null) {
            this.setVisibility(GONE);
        } else {
            // Every call replaces baseAlbums, including calls made after a shuffle, so later
            // padding uses whichever set was shown last.
            this.baseAlbums = album;
            this.albums = album;
            // The banner and all slots are hidden first, so a shorter array leaves no stale slot
            // visible; for example, two albums show only slots 0 and 1.
            bannerImageView.setVisibility(View.GONE);
            for (int i = 0; i < 4; i++) {
                episodeViews[i].setVisibility(View.GONE);
            }
            this.setVisibility(VISIBLE);
            showInnerView();

            titleTextView.setText("视频专辑");
            iconImageView.setImageResource(R.drawable.icon_ep_album);

            int length = Math.min(album.length, 4);
            for (int i = 0; i < length; i++) {
                final EpAlbum ep = album[i];
                episodeViews[i].setUpAlbum(ep);
                episodeViews[i].setVisibility(VISIBLE);
                // The listener is replaced on each setUp and captures that slot's ep, so a slot
                // always opens the album it currently shows.
                episodeViews[i].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackUtil.trackEvent("home.recommended", "ep.album_single.click");
                        if (ep != null) {
                            Router.sharedRouter().open("album_original_ep/" + ep.get_id());
                        }
                    }
                });
            }
        }
    }

    private void showAllEps() {
        TrackUtil.trackEvent("home.recommended", "ep.album_all.click");
        Router.sharedRouter().open("album_original_ep");
    }

    public void showInnerView() {
        innerView.setVisibility(View.VISIBLE);
    }

    public void loadAlbums(int offset, int limit) {
        RetrofitAdapter.getInstance().create(AlbumAPI.class).findAllEpAlbums(limit, offset, new SimpleApiListener<EpAlbum[]>() {
            @Override
            protected void onApiSuccess(EpAlbum[] result) {
                // Stops the spinner and re-enables shuffling one ANIMATION_DURATION later, when
                // setUp(album, true) swaps in the new contents.
                refreshImageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isRefreshing = false;
                        refreshImageView.clearAnimation();
                    }
                }, ANIMATION_DURATION);
                // An empty page wraps the offset to 0 and leaves the shown albums unchanged.
                if (result == null || result.length == 0) {
                    AlbumRefreshView.this.offset = 0;
                    return;
                }

                // A short page also wraps the offset to 0, and each padded slot below then adds 1.
                // Example: offset 8 returns 2 albums and there are four base albums. The set
                // becomes result[0], result[1], base[0], base[1], and the offset ends at 2, so the
                // next request starts just after the two reused base albums.
                if (result.length < 4) {
                    AlbumRefreshView.this.offset = 0;
                } else {
                    AlbumRefreshView.this.offset += 4;
                }

                EpAlbum[] albums;
                if (result.length < 4) {
                    // The padded set is never longer than four or than the base set.
                    if (baseAlbums.length >= 4) {
                        albums = new EpAlbum[4];
                    } else {
                        albums = new EpAlbum[baseAlbums.length];
                    }
                    // A short page is filled up with the leading base albums
                    for (int i = 0; i < albums.length; i++) {
                        if (i < result.length) {
                            albums[i] = result[i];
                        } else {
                            AlbumRefreshView.this.offset++;
                            albums[i] = baseAlbums[i - result.length];
                        }
                    }
                    AlbumRefreshView.this.albums = albums;
                } else {
                    AlbumRefreshView.this.albums = result;
                }

                setUp(AlbumRefreshView.this.albums, true);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                // On failure the shown albums and the offset are kept, and the spinner stops at
                // once rather than after a delay.
                isRefreshing = false;
                refreshImageView.clearAnimation();
            }
        });
    }
}
