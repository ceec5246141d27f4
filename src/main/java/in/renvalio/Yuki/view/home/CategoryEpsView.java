package in.renvalio.Yuki.view.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.Channel;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.misc.TrackUtil;

/**
 * A titled block of up to six episodes in tiles, two a row (a category's ranking, say). A tap on
 * an anime episode opens its anime, on another video its page; it is tracked under pv and
 * totalPv as "click.ep.N.click", N counting from 1.
 */
public class CategoryEpsView extends LinearLayout {
    private static final int MAX_EPS = 6;

    private final ImageView iconImageView;
    private final TextView titleTextView;
    private final CategoryEpView[] episodeViews;
    private String pv;
    private String totalPv;
    private String click;

    public CategoryEpsView(Activity activity) {
        super(activity);
        setOrientation(VERTICAL);
        LayoutInflater.from(activity).inflate(R.layout.view_category_eps, this);
        iconImageView = (ImageView) findViewById(R.id.iconImageView);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        episodeViews = new CategoryEpView[]{
                (CategoryEpView) findViewById(R.id.episodeView0), (CategoryEpView) findViewById(R.id.episodeView1),
                (CategoryEpView) findViewById(R.id.episodeView2), (CategoryEpView) findViewById(R.id.episodeView3),
                (CategoryEpView) findViewById(R.id.episodeView4), (CategoryEpView) findViewById(R.id.episodeView5)};
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public void setTotalPv(String totalPv) {
        this.totalPv = totalPv;
    }

    /**
     * The block's name in the tracked tap events.
     */
    public void setClick(String click) {
        this.click = click;
    }

    /**
     * Shows the channel's name with the icon and its first six episodes.
     */
    public void setUp(Channel channel, int iconResource) {
        iconImageView.setImageResource(iconResource);
        titleTextView.setText(channel.getName());
        Ep[] eps = channel.getEps();
        int count = eps == null ? 0 : Math.min(eps.length, MAX_EPS);
        for (int i = 0; i < episodeViews.length; i++) {
            CategoryEpView episodeView = episodeViews[i];
            if (i >= count) {
                episodeView.setVisibility(i % 2 == 1 && i - 1 < count ? INVISIBLE : GONE);
                continue;
            }
            final Ep ep = eps[i];
            final int order = i + 1;
            episodeView.setVisibility(VISIBLE);
            episodeView.setUp(ep);
            episodeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackUtil.trackEvent(pv, click + ".ep." + order + ".click");
                    TrackUtil.trackEvent(totalPv, click + ".ep." + order + ".click");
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
