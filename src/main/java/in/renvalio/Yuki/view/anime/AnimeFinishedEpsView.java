/*
 * Shows up to four finished anime as cards under a fixed header, plus a link that opens the full
 * list. init inflates the layout, binds the views, hides innerView and sets the header text and
 * icons. setUp fills the four AnimeRecommendedEpView slots from an Anime array and reveals
 * innerView, or hides the whole view when there is nothing to show. A tap on refreshBtn starts
 * AnimeListActivity. A tap on a card records an event tagged with pv and routes to that anime.
 */
package in.renvalio.Yuki.view.anime;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.AnimeListActivity;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.misc.TrackUtil;

public class AnimeFinishedEpsView extends LinearLayout {

    @Bind(R.id.innerView)
    View innerView;
    @Bind(R.id.iconImageView)
    ImageView iconImageView;
    @Bind(R.id.titleTextView)
    TextView titleTextView;
    @Bind(R.id.refreshImageView)
    ImageView refreshImageView;
    @Bind(R.id.refresTextView)
    TextView refresTextView;
    /**
     * There are exactly four card slots; setUp addresses indexes 0 to 3 directly.
     */
    @Bind({R.id.episodeView0, R.id.episodeView1, R.id.episodeView2, R.id.episodeView3})
    AnimeRecommendedEpView[] episodeViews;
    private static final int ANIMATION_DURATION = 1000;
    private int offset = 4;

    public void setOffset(int offset) {
        this.offset = offset;
    }
    private String pv;
    private boolean isRefreshing;

    public AnimeFinishedEpsView(Context context) {
        super(context);
        init(context);
    }

    public AnimeFinishedEpsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnimeFinishedEpsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Card listeners read this field when they are tapped, not when they are created, so a later
     * call also retags clicks on cards that are already set up.
     */
    public void setPv(String pv) {
        this.pv = pv;
    }

    @OnClick(R.id.refreshBtn)
    void refreshBtnOnClick() {
        refresh();
    }

    /**
     * Builds the Intent from the view's own context and passes the navigation title and the
     * recommand flag as string-keyed extras; renaming a key changes what the started activity
     * receives.
     */
    private void refresh() {
        Intent mIntent = new Intent(getContext(), AnimeListActivity.class);
        mIntent.putExtra("naviTitle", "完结推荐");
        mIntent.putExtra("recommand", true);
        getContext().startActivity(mIntent);
    }

    /**
     * Inflation attaches the layout's children to this view, and ButterKnife.bind must come after
     * it because the ids are looked up in that tree. innerView stays hidden until setUp has data.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_anime_latest_eps, this);
        ButterKnife.bind(this, this);
        innerView.setVisibility(GONE);
        titleTextView.setText("完结推荐");
        refresTextView.setText("查看全部");
        iconImageView.setImageResource(R.drawable.icon_home_finished);
        refreshImageView.setImageResource(R.drawable.home_icon_category_ep_more);
    }

    /**
     * When animation is true, setUp(animes) runs ANIMATION_DURATION (1000) ms later through
     * refreshImageView's handler on the UI thread; otherwise it runs at once. The delayed run
     * holds the same array reference, so edits made to it in between show up in the cards.
     */
    public void setUp(final Anime[] animes, boolean animation) {
        if (animation) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.25f);
            alphaAnimation.setDuration(ANIMATION_DURATION);
            alphaAnimation.setStartOffset(0);
            refreshImageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setUp(animes);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0.25f, 1.0f);
                    alphaAnimation.setDuration(ANIMATION_DURATION);
                    alphaAnimation.setStartOffset(0);
                }
            }, ANIMATION_DURATION);
        } else {
            setUp(animes);
        }
    }

    public void setUp(final Anime[] animes) {
        // A null or empty array hides this whole view; otherwise the view is made visible again,
        // even if an earlier call had hidden it.
        if (animes != null && animes.length != 0) {
            // Every slot is reset to GONE first so cards from an earlier, longer list do not
            // linger. Example: a call with 4 anime followed by one with 2 leaves slots 2 and 3
            // hidden.
            for (int i = 0; i < 4; i++) {
                episodeViews[i].setVisibility(GONE);
            }
            setVisibility(VISIBLE);
            showInnerView();

            // Only the first four entries are shown: with 6 anime, count is 4 and entries 4 and 5
            // are skipped.
            int count = Math.min(animes.length, 4);
            for (int i = 0; i < count; i++) {
                final Anime anime = animes[i];
                episodeViews[i].setUp(anime);
                episodeViews[i].setVisibility(VISIBLE);
                // Each setUp replaces the card's listener with one that captures this call's
                // anime, so a tap routes to "anime/" plus that anime's id, e.g. anime/42.
                episodeViews[i].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackUtil.trackEvent(pv, "anime.finished_ep_single.click");
                        if (anime != null) {
                            Router.sharedRouter().open("anime/" + anime.get_id());
                        }
                    }
                });
            }
        } else {
            setVisibility(GONE);
        }
    }

    public void showInnerView() {
        innerView.setVisibility(View.VISIBLE);
    }
}
